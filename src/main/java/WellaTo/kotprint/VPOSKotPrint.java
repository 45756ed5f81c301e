/*
 * Handles one authenticated JSON request by opening the named printer, querying the invoice header
 * for one kitchen and printing a header, that kitchen's items and a row count. Unlike the
 * consolidated handler, it keeps no failure list and answers only this request. It answers 400
 * "Printer is Offline" when no connection opens, and 400 with an empty body on any exception.
 */
package WellaTo.kotprint;

import Controller.Package_Printing.EposPrintingInterface;

import Utility.StaticObjects;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.sql.ResultSet;

import org.json.JSONObject;

import renviro.ReadRequestPayload;
import renviro.StaticData;

/**
 * Prints the KOT of one kitchen for a VPOS invoice on the printer that the request names: the
 * installed printer of that name for PRINTER_TYPE "USB", else a network host and port.
 */
public class VPOSKotPrint implements HttpHandler {

    @Override
    public void handle(HttpExchange he) throws IOException {
        EscPos escpos = null;
        try {
            JSONObject obj = new JSONObject(new ReadRequestPayload().readPayload(he));
            String LOGIN_PASS = obj.getString("LOGIN_PASS");
            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                String printermode = obj.getString("PRINTER_TYPE");
                String printer = obj.getString("PRINTER_IP");
                int portno = obj.getInt("PRINTER_PORTNO");
                int printersize = obj.getInt("PAPER_SIZE");
                int transactionid = obj.getInt("TRANSACTIONID");
                int PRINT_COPY_NO = obj.getInt("PRINT_COPY_NO");
                int KITCHEN_ID = obj.getInt("KITCHEN_ID");
                // The first argument is true for every PRINTER_TYPE except "USB", which selects
                // the network host and port.
                escpos = StaticData.OpenPrinter(!printermode.contentEquals("USB"), printer, portno);
                // A null connection answers "Printer is Offline" without querying the database.
                if (escpos != null) {
                    // Paper size 0 gets 49 Font A columns and any other value gets 41.
                    int PAGE_FULLWIDTH_FONT_A = 41;
                    if (printersize == 0) {
                        PAGE_FULLWIDTH_FONT_A = 49;
                    }
                    EposPrintingInterface eposMethods = new EposPrintingInterface();
                    escpos.initializePrinter();
                    // The kitchen row is joined by its id alone. An unknown KITCHEN_ID leaves no
                    // row, getInt below throws, and the request answers 400.
                    ResultSet rs = StaticData.SERVER_TableSelection_SELECTION("select billno,ifnull(employeename,'') as employeename,"
                            + "date(billingtime) as date,time(billingtime) as time,kitchenname from svr_invoiceparent "
                            + "left join svr_employeeparent on empid=employeeid inner join svr_kitchenparent on kitchenid=? "
                            + "where invoiceid=?", KITCHEN_ID, transactionid);
                    rs.next();
                    String copy = "";
                    // Copy 0 adds no suffix, and copy 2 turns "KOT 8150" into "KOT 8150(2)".
                    if (PRINT_COPY_NO != 0) {
                        copy = "(" + PRINT_COPY_NO + ")";
                    }
                    escpos.writeLF(new Style()
                            .setJustification(EscPosConst.Justification.Center)
                            .setColorMode(Style.ColorMode.WhiteOnBlack)
                            .setBold(true)
                            .setFontName(Style.FontName.Font_B)
                            .setFontSize(Style.FontSize._2, Style.FontSize._2),
                            "KOT " + rs.getInt("billno") + copy);
                    escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center).setBold(true), rs.getString("kitchenname"));
                    // write adds no line feed, so Date and Time share one line. Each takes half
                    // the width by integer division, 20 of 41 columns or 24 of 49.
                    escpos.write(eposMethods.MultiDataSingleLine("Date : " + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("date"), 2, 0), PAGE_FULLWIDTH_FONT_A / 2, 'R'));
                    escpos.writeLF(eposMethods.MultiDataSingleLine("Time : " + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("time"), 0, 3), PAGE_FULLWIDTH_FONT_A / 2, 'L'));
                    escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Right), "Served By : " + rs.getString("employeename"));
                    escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center), eposMethods.DashedLine(printersize));

                    // Only the invoice lines whose item belongs to this kitchen.
                    ResultSet rst = StaticData.SERVER_TableSelection_SELECTION("select itemname,itemquantity from svr_itemparent "
                            + "inner join svr_invoicechild on itemcode=basebarcode where invoiceid=? and kitchenid=?", transactionid, KITCHEN_ID);
                    int count = 0;
                    while (rst.next()) {
                        // The name gets the width less 20, which is 21 or 29 columns. The quantity
                        // prints as a Java double, so 2 appears as "2.0".
                        escpos.writeLF(eposMethods.MultiDataSingleLine(rst.getString("itemname"), PAGE_FULLWIDTH_FONT_A - 20, 'R')
                                + eposMethods.MultiDataSingleLine(String.valueOf(rst.getDouble("itemquantity")), 20, 'R'));
                        // count counts rows, not quantities.
                        count++;
                    }
                    escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Center), eposMethods.DashedLine(printersize));
                    escpos.writeLF(new Style().setFontName(Style.FontName.Font_B), "Total Items : " + count);
                    escpos.feed(5);
                    escpos.cut(EscPos.CutMode.PART);
                    escpos.close();
                    // The success answer is sent only after the last copy is cut and the
                    // connection closed.
                    StaticData.ServerResponce(200, "success", he);
                } else {
                    StaticData.ServerResponce(400, "Printer is Offline", he);
                }
            } else {
                StaticData.ServerResponce(401, "invalid Credential", he);
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            // This closes the connection if it was opened before the failure.
            StaticData.ClosePrinter(escpos);
            StaticData.ServerResponce(400, "", he);
        }
    }
}
