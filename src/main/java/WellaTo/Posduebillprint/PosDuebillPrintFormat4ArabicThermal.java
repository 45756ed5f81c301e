package WellaTo.Posduebillprint;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.image.BitonalThreshold;
import com.github.anastaciocintra.escpos.image.CoffeeImageImpl;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.github.anastaciocintra.escpos.image.RasterBitImageWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Map;

/**
 * Format 1's bill drawn with Java2D into an image and printed as a raster image, so that Arabic
 * item names print on printers without an Arabic code page. The monospaced font falls back to a
 * font with Arabic glyphs (fonts-dejavu-core).
 */
public class PosDuebillPrintFormat4ArabicThermal extends PosDuebillPrintFormat1 {

    private static final int CHAR_DOTS = 12;
    private static final int LINE_DOTS = 26;

    @Override
    protected void PrintLines(EscPos escpos, ArrayList<String> lines, int width) throws IOException {
        BufferedImage img = new BufferedImage(width * CHAR_DOTS, (lines.size() + 2) * LINE_DOTS, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        Font title = new Font(Font.MONOSPACED, Font.BOLD, 40);
        g.setFont(title);
        g.drawString("DUE BILL", (img.getWidth() - g.getFontMetrics().stringWidth("DUE BILL")) / 2, 2 * LINE_DOTS - 8);
        Font font = new Font(Font.MONOSPACED, Font.PLAIN, 20);
        for (int i = 0; i < lines.size(); i++) {
            if (!lines.get(i).isEmpty()) {
                // Left to right, and a left-to-right mark before each number, so that the numbers
                // after an Arabic name stay in their columns.
                AttributedString line = new AttributedString(lines.get(i).replaceAll(" (?=[0-9])", " \u200E"),
                        Map.of(TextAttribute.FONT, font, TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR));
                g.drawString(line.getIterator(), 0, (i + 3) * LINE_DOTS - 6);
            }
        }
        g.dispose();
        RasterBitImageWrapper imageWrapper = new RasterBitImageWrapper();
        imageWrapper.setJustification(EscPosConst.Justification.Center);
        escpos.write(imageWrapper, new EscPosImage(new CoffeeImageImpl(img), new BitonalThreshold()));
    }
}
