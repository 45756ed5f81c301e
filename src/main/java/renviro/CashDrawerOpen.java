/*
 * Opens a cash drawer by sending an ESC/POS pulse to a receipt printer on a background thread. The
 * printer is reached either as an installed print service or over TCP, chosen by the port string.
 */
package renviro;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;
import com.github.anastaciocintra.output.TcpIpOutputStream;

import javafx.concurrent.Task;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CashDrawerOpen {

    public void OpenDrawer(String settings_duebillprinter, final String settings_duebillportno) {
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() {
                EscPos escpos = null;
                try {
                    // A port of "0" or empty selects the installed printer of that name. Any other
                    // value must parse as an int, or parseInt throws and the catch logs it.
                    if (settings_duebillportno.contentEquals("0") || settings_duebillportno.contentEquals("")) {
                        escpos = new EscPos(new PrinterOutputStream(PrinterOutputStream.getPrintServiceByName(settings_duebillprinter)));
                    } else {
                        escpos = new EscPos(new TcpIpOutputStream(settings_duebillprinter, Integer.parseInt(settings_duebillportno)));
                    }
                    escpos.initializePrinter();
                    escpos
                            .pulsePin(EscPos.PinConnector.Pin_2, 50, 75);
                    escpos.close();
                } catch (Exception ex) {
                    Logger.getLogger(CashDrawerOpen.class.getName()).log(Level.SEVERE, null, ex);
                    // escpos is still null if building the output stream failed, and ClosePrinter
                    // skips it.
                    StaticData.ClosePrinter(escpos);
                }
                return null;
            }
        };
        // OpenDrawer returns at once and gives its caller no outcome, because failures are only
        // logged.
        new Thread(task).start();
    }
}
