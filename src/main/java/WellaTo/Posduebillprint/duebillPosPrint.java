/*
 * Handles a due-bill print request. The handler checks the login pass in the JSON body and then
 * picks the target printers in one of three ways: from a non-empty ERROR_JSON retry list, from the
 * counter's printer row when SECTION_ID is 0, or from the section's printer row otherwise. Each
 * chosen printer goes to Printformats, which hands the job to the format class named by
 * UpdateSettings.POSDUEBILL_printformat. The reply echoes the request object with ERROR_JSON
 * replaced by the shared ErrorPrinters array.
 */
package WellaTo.Posduebillprint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import renviro.ReadRequestPayload;
import renviro.StaticData;
import renviro.UpdateSettings;

public class duebillPosPrint implements HttpHandler {

    private int settings_numberfraction = 0;
    /**
     * This is static, so every request shares one array, and requests take turns in handle. The
     * response's ERROR_JSON is whatever it holds once printing ends.
     */
    public static JSONArray ErrorPrinters = new JSONArray();
    /**
     * This object decodes each stored printer string by key: STATUS, PRINTERIP, PRINTERTYPE,
     * PORTNO, PAPERSIZE and NOOFCOPY.
     */
    private UpdateSettings ob_settings = new UpdateSettings();

    @Override
    public synchronized void handle(HttpExchange he) throws IOException {
        try {
            // The array is cleared first so failures from an earlier request don't show up in this
            // reply. This only holds because handle is synchronized.
            ErrorPrinters.clear();
            JSONObject obj = new JSONObject(new ReadRequestPayload().readPayload(he));

            // getString and getInt throw when a key is missing or has the wrong type. The outer
            // catch then answers 400 with an empty body.
            String LOGIN_PASS = obj.getString("LOGIN_PASS");

            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                int transactionid = obj.getInt("TRANSACTIONID");
                int FLAG_INV_TRANSACTION = obj.getInt("FLAG_INV_TRANSACTION");
                int SECTION_ID = obj.getInt("SECTION_ID");
                // ERROR_JSON is required even when it is empty, so a payload without it ends in a
                // 400.
                JSONArray ERROR_JSON = obj.getJSONArray("ERROR_JSON");
                // A non-empty list is a retry. Each entry supplies its own transaction id,
                // printer, port, paper size, print number, copies and invoice/transaction flag,
                // and the top-level TRANSACTIONID, FLAG_INV_TRANSACTION and SECTION_ID are not
                // used.
                if (!ERROR_JSON.isEmpty()) {
                    for (int i = 0; i < ERROR_JSON.length(); i++) {
                        Printformats(ERROR_JSON.getJSONObject(i).getInt("transactionid"), ERROR_JSON.getJSONObject(i).getString("PrinterName"), ERROR_JSON.getJSONObject(i).getString("printertype"), ERROR_JSON.getJSONObject(i).getInt("portno"), ERROR_JSON.getJSONObject(i).getInt("papersize"), ERROR_JSON.getJSONObject(i).getInt("printno"), ERROR_JSON.getJSONObject(i).getInt("noofcopy"), ERROR_JSON.getJSONObject(i).getInt("invoiceORtransactionid"));
                    }
                } else if (SECTION_ID == 0) {

                    // When COUNTER_ID is absent, the error is logged and the lookup runs with
                    // counter_id=0 instead of failing the request.
                    int COUNTER_ID = 0;
                    try {
                        COUNTER_ID = obj.getInt("COUNTER_ID");
                    } catch (Exception e) {
                        Logger.getLogger(duebillPosPrint.class.getName()).log(Level.SEVERE, null, e);
                    }
                    String printerdata = "";

                    // If no row matches, nothing is printed but the reply is still 200.
                    ResultSet rsp = StaticData.SERVER_TableSelection_SELECTION("select printer1,printer2,printer3 from pos_duebill_counter_wise where counter_id=" + COUNTER_ID + "");
                    if (rsp.next()) {

                        // The three columns are tried in order, and 1, 2 and 3 are passed as the
                        // print number. Only a STATUS of "ON" prints. A PORTNO, PAPERSIZE or
                        // NOOFCOPY that Integer.parseInt can't read throws, which skips the
                        // remaining printers and answers 400.
                        printerdata = rsp.getString("printer1");
                        if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                            Printformats(transactionid, ob_settings.Printertypesanddata(printerdata, "PRINTERIP"), ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")), 1, Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")), FLAG_INV_TRANSACTION);
                        }

                        printerdata = rsp.getString("printer2");
                        if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                            Printformats(transactionid, ob_settings.Printertypesanddata(printerdata, "PRINTERIP"), ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")), 2, Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")), FLAG_INV_TRANSACTION);
                        }

                        printerdata = rsp.getString("printer3");
                        if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                            Printformats(transactionid, ob_settings.Printertypesanddata(printerdata, "PRINTERIP"), ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")), 3, Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")), FLAG_INV_TRANSACTION);
                        }

                    }

                } else {
                    String printerdata = "";
                    // The section path mirrors the counter path, using the section table and its
                    // printer_name1 to printer_name3 columns.
                    ResultSet rsp = StaticData.SERVER_TableSelection_SELECTION("select printer_name1,printer_name2,printer_name3 from svr_section_wise_duebill where section_id=" + SECTION_ID + "");
                    if (rsp.next()) {
                        printerdata = rsp.getString("printer_name1");
                        if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                            Printformats(transactionid, ob_settings.Printertypesanddata(printerdata, "PRINTERIP"), ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")), 1, Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")), FLAG_INV_TRANSACTION);
                        }
                        printerdata = rsp.getString("printer_name2");
                        if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                            Printformats(transactionid, ob_settings.Printertypesanddata(printerdata, "PRINTERIP"), ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")), 2, Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")), FLAG_INV_TRANSACTION);
                        }
                        printerdata = rsp.getString("printer_name3");
                        if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                            Printformats(transactionid, ob_settings.Printertypesanddata(printerdata, "PRINTERIP"), ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")), Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")), 3, Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")), FLAG_INV_TRANSACTION);
                        }
                    }
                }
                // The reply body is the whole request object, with ERROR_JSON overwritten by the
                // current contents of ErrorPrinters.
                obj.put("ERROR_JSON", ErrorPrinters);
                StaticData.ServerResponce(200, obj.toString(), he);
            } else {
                StaticData.ServerResponce(401, "invalid Credential", he);
            }
        } catch (Exception e) {
            // Only the message is printed. The client gets 400 with an empty body, whatever step
            // failed.
            System.out.println(e.getMessage());
            StaticData.ServerResponce(400, "", he);

        }
    }

    private void Printformats(int transactionid, String DUEBILL_PRINTER_IP, String PRINTER_TYPE, int DUEBILL_PORTNO, int DUEBILL_PAPER_SIZE, int DUEBILL_PRINT_NO, int NOOFCOPY, int FLAG_INV_TRANSACTION) {
        // Any value other than "format1", "format2" or "format4" matches no case and prints
        // nothing, with no error. A null setting throws NullPointerException from the string
        // switch, which the caller's catch turns into 400.
        switch (UpdateSettings.POSDUEBILL_printformat) {
            case "format1": {
                new PosDuebillPrintFormat1().printduebill(transactionid, DUEBILL_PRINTER_IP, PRINTER_TYPE, DUEBILL_PORTNO, DUEBILL_PAPER_SIZE, DUEBILL_PRINT_NO, NOOFCOPY, FLAG_INV_TRANSACTION);
                break;
            }
            case "format2": {
                new PosDuebillPrintFormat2().printduebill(transactionid, DUEBILL_PRINTER_IP, PRINTER_TYPE, DUEBILL_PORTNO, DUEBILL_PAPER_SIZE, DUEBILL_PRINT_NO, NOOFCOPY, FLAG_INV_TRANSACTION);
                break;
            }
            case "format4":
                new PosDuebillPrintFormat4ArabicThermal().printduebill(transactionid, DUEBILL_PRINTER_IP, PRINTER_TYPE, DUEBILL_PORTNO, DUEBILL_PAPER_SIZE, DUEBILL_PRINT_NO, NOOFCOPY, FLAG_INV_TRANSACTION);
                break;
        }

    }

}
