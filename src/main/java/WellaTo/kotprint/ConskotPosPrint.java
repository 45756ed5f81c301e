/*
 * Receives a JSON request and finds up to three printer slots from the counter or section
 * settings. It prints the consolidated KOT on each slot that is switched on. Every print goes
 * through PrintConsolKOT, which appends a retry entry to the shared ErrorPrinters array when it
 * fails. The response echoes the request with ERROR_JSON replaced by this request's failures, so
 * the client can send them back later for a reprint.
 */
package WellaTo.kotprint;

import Controller.Package_Printing.EposPrintingInterface;

import Utility.StaticObjects;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.github.anastaciocintra.escpos.image.BitImageWrapper;
import com.github.anastaciocintra.escpos.image.BitonalOrderedDither;
import com.github.anastaciocintra.escpos.image.CoffeeImageImpl;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviro.ReadRequestPayload;
import renviro.StaticData;
import renviro.UpdateSettings;

/**
 * Prints the consolidated KOT of a POS order on the printers of its counter (TABORSYSTEM 0) or of
 * its section (any other value). A non-empty ERROR_JSON reprints those entries alone.
 */
public class ConskotPosPrint implements HttpHandler {

    /**
     * This list is cleared at the start of each request and filled by PrintConsolKOT. The
     * synchronized handle keeps two requests from mixing their entries.
     */
    private final JSONArray ErrorPrinters = new JSONArray();
    private UpdateSettings ob_settings = new UpdateSettings();

    /**
     * Requests take turns, as ErrorPrinters belongs to one request at a time.
     */
    @Override
    public synchronized void handle(HttpExchange he) throws IOException {
        try {
            // Clearing first means the response reports only the failures of this request.
            ErrorPrinters.clear();
            JSONObject obj = new JSONObject(new ReadRequestPayload().readPayload(he));

            String LOGIN_PASS = obj.getString("LOGIN_PASS");
            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                // TABORSYSTEM and TRANSACTIONID are read before ERROR_JSON is checked. A retry
                // request must still carry both, or it answers 400.
                int TABorSYSTEM = obj.getInt("TABORSYSTEM");
                int transactionid = obj.getInt("TRANSACTIONID");
                JSONArray ERROR_JSON = obj.getJSONArray("ERROR_JSON");
                if (!ERROR_JSON.isEmpty()) {
                    // retry the printers that failed on an earlier request
                    for (int i = 0; i < ERROR_JSON.length(); i++) {
                        JSONObject failed = ERROR_JSON.getJSONObject(i);
                        // Each retry takes its printer, paper size, transaction and slot number
                        // from the entry itself. A retry that fails again is added back with one
                        // copy.
                        PrintConsolKOT(failed.getString("PrinterName"), failed.getString("printertype"),
                                failed.getInt("portno"), failed.getInt("papersize"), failed.getInt("transactionid"),
                                failed.getInt("consolPrintnumber"), failed.getInt("noofcopy"));
                    }
                } else {
                    ResultSet rsp = null;
                    if (TABorSYSTEM == 0) {
                        int COUNTER_ID = 0;
                        try {
                            // A missing COUNTER_ID is logged and left at 0, so the query then
                            // looks up counter 0.
                            COUNTER_ID = obj.getInt("COUNTER_ID");
                        } catch (Exception e) {
                            Logger.getLogger(ConskotPosPrint.class.getName()).log(Level.SEVERE, null, e);
                        }
                        rsp = StaticData.SERVER_TableSelection_SELECTION(
                                "select printer1,printer2,printer3 from pos_conskot_counter_wise where counter_id=?", COUNTER_ID);
                    } else {
                        // The section comes from the order's header, so an unknown transaction
                        // gives no settings row.
                        rsp = StaticData.SERVER_TableSelection_SELECTION(
                                "select printer_name1,printer_name2,printer_name3 from svr_section_wise_consolidated where section_id="
                                + "(select sectionid from ord_invoiceheader where transactionid=?)", transactionid);
                    }
                    // The slots print in order as print numbers 1, 2 and 3, each when its STATUS is ON.
                    if (rsp.next()) {
                        for (int printno = 1; printno <= 3; printno++) {
                            String printerdata = rsp.getString(printno);
                            if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                                // A non-numeric PORTNO, PAPERSIZE or NOOFCOPY throws here, outside
                                // PrintConsolKOT. The whole request then answers 400, and the
                                // later slots are not printed.
                                PrintConsolKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                        ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                        transactionid, printno,
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                            }
                        }
                    }
                }
                // The failures are written over the request's own ERROR_JSON, and the echoed
                // object also carries every other field the client sent.
                obj.put("ERROR_JSON", ErrorPrinters);
                StaticData.ServerResponce(200, obj.toString(), he);
            } else {
                //Incorrect User
                StaticData.ServerResponce(401, "invalid Credential", he);
            }
        } catch (Exception e) {
            StaticData.ServerResponce(400, "", he);
        }
    }

    private void PrintConsolKOT(String printername, String printertype, int portno, int papersize, int transactionid, int consolPrintnumber, int noofcopy) {
        EscPos escpos = null;
        try {
            ResultSet rs = StaticData.SERVER_TableSelection_SELECTION("select sectionname,b.tableno as tableno,"
                    + "ifnull(employeename,'') as employeename,order_time from ord_invoiceheader a "
                    + "left join svr_sectionparent s on s.sectionid=a.sectionid left join svr_tableparent b on b.tableid=a.tableno "
                    + "left join svr_employeeparent on staffid=employeeid where transactionid=?", transactionid);
            // The result of next() is not checked. With no header row, the first getString below
            // throws and the slot is recorded as failed.
            rs.next();
            EposPrintingInterface eposMethods = new EposPrintingInterface();
            for (int i = 0; i < noofcopy; i++) {
                // Each copy opens and closes its own connection.
                escpos = StaticData.OpenPrinter(printertype.contentEquals("NW"), printername, portno);
                escpos.initializePrinter();
                // The logo file is read again for every copy and depends only on the setting
                // string being exactly "on".
                if (UpdateSettings.POSCONKOT_settings_consolkotprintlogo.contentEquals("on")) {
                    BitImageWrapper imageWrapper = new BitImageWrapper();
                    imageWrapper.setJustification(EscPosConst.Justification.Center);
                    EscPosImage escposImage = new EscPosImage(new CoffeeImageImpl(ImageIO.read(new File(StaticData.defaulticonpath + "kot.png"))),
                            new BitonalOrderedDither());
                    escpos.write(imageWrapper, escposImage);
                    escpos.feed(1);
                }
                escpos.writeLF(new Style()
                        .setJustification(EscPosConst.Justification.Center)
                        .setBold(true)
                        .setFontSize(Style.FontSize._2, Style.FontSize._1),
                        "CONSOL KOT " + transactionid);
                escpos.writeLF(new Style()
                        .setJustification(EscPosConst.Justification.Center)
                        .setBold(true),
                        "Section : " + rs.getString("sectionname"));
                // tableno comes from a left join, so an order without a matching table skips this
                // line.
                if (rs.getString("tableno") != null) {
                    escpos.writeLF(new Style()
                            .setJustification(EscPosConst.Justification.Center)
                            .setBold(true),
                            "Table : " + rs.getString("tableno"));
                }
                // The query turns a missing employee into an empty string, and an empty name skips
                // the Staff line.
                if (!rs.getString("employeename").isEmpty()) {
                    escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center), "Staff : " + rs.getString("employeename"));
                }
                escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center),
                        "Date & Time : " + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("order_time"), 2, 3));
                escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center), eposMethods.DashedLine(papersize));

                // The items are queried again for each copy, inside the open connection.
                ResultSet rst = StaticData.SERVER_TableSelection_SELECTION("select itemname,RordQty as qty from ord_invoicechild "
                        + "inner join svr_itemparent on barcode=basebarcode where transactionid=?", transactionid);
                int count = 0;
                while (rst.next()) {
                    escpos.writeLF(new Style().setBold(true),
                            eposMethods.MultiDataSingleLine(eposMethods.QuantityText(rst.getDouble("qty")) + " ", 4, 'L') + rst.getString("itemname"));
                    // count counts item rows, not quantities. For example, rows with quantities 3
                    // and 1 print "Total Items : 2".
                    count++;
                }
                escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center), eposMethods.DashedLine(papersize));
                escpos.writeLF(new Style().setBold(true), "Total Items : " + count);
                escpos.feed(5);
                escpos.cut(EscPos.CutMode.PART);
                // This is sent after the cut, so it follows each copy.
                if (UpdateSettings.POSCONKOT_kotbill_beepsound.contentEquals("on")) {
                    // printer buzzer command
                    byte beep[] = {EscPosConst.ESC, 66, 0x02, 0x01};
                    escpos.write(beep, 0, beep.length);
                }
                escpos.close();
            }
        } catch (Exception ex) {
            // This closes the connection of the copy that failed, if one was opened.
            StaticData.ClosePrinter(escpos);
            // remember the failed printer so the client can resend it
            JSONObject obj = new JSONObject();
            try {
                obj.put("printertype", printertype);
                obj.put("PrinterName", printername);
                obj.put("portno", portno);
                // A retry reprints one copy whatever the original copy count was.
                obj.put("noofcopy", 1);
                obj.put("papersize", papersize);
                obj.put("transactionid", transactionid);
                obj.put("consolPrintnumber", consolPrintnumber);
                ErrorPrinters.put(obj);
            } catch (JSONException ex1) {
            }
            Logger.getLogger(ConskotPosPrint.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
