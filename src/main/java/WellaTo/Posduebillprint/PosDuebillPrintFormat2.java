package WellaTo.Posduebillprint;

import java.util.ArrayList;

/**
 * Format 1's bill with each item's name on its own line, and "qty x rate" with the amount on the
 * next.
 */
public class PosDuebillPrintFormat2 extends PosDuebillPrintFormat1 {

    @Override
    protected double ItemLines(ArrayList<String> lines, int width) {
        double total = 0;
        for (int i = 0; i < itemnames.size(); i++) {
            double amount = quantities.get(i) * rates.get(i);
            lines.add(itemnames.get(i));
            lines.add(eposMethods.MultiDataSingleLine("  " + eposMethods.QuantityText(quantities.get(i)) + " x " + Amount(rates.get(i)), width - 12, 'R')
                    + eposMethods.MultiDataSingleLine(Amount(amount), 12, 'L'));
            total += amount;
        }
        return total;
    }
}
