/*
 * Prints a void slip for one voided order line, or resends slips to printers that failed on an
 * earlier request. handle checks the login pass. It then either replays the ERROR_JSON entries it
 * was sent, or looks up the void's section and kitchen and prints to that kitchen's printers and
 * then to counter-wise or section-wise consolidated printers. Every slip goes through
 * PrintVoidKOT, which builds the ESC/POS output one copy at a time and, on failure, appends an
 * entry to ErrorPrinters. The reply echoes the request with ERROR_JSON replaced by those failures,
 * so the client can send them back for a retry.
 */
package WellaTo.voidprint;

import Controller.Package_Printing.EposPrintingInterface;

import Utility.StaticObjects;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;
import com.github.anastaciocintra.escpos.image.BitImageWrapper;
import com.github.anastaciocintra.escpos.image.BitonalOrderedDither;
import com.github.anastaciocintra.escpos.image.CoffeeImageImpl;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.github.anastaciocintra.output.PrinterOutputStream;
import com.github.anastaciocintra.output.TcpIpOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.print.PrintService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviro.ReadRequestPayload;
import renviro.StaticData;
import renviro.UpdateSettings;

/**
 * Fields live as long as the handler instance, not one request, which is why handle clears
 * ErrorPrinters before doing anything else.
 */
public class VoidPrint implements HttpHandler {

    /**
     * Holds the failure records built in PrintVoidKOT's catch; each one carries the same keys the
     * retry loop in handle reads, and the list goes back to the client as ERROR_JSON.
     */
    private final JSONArray ErrorPrinters = new JSONArray();
    /**
     * Used only to look up a configured printer's STATUS, PRINTERIP, PRINTERTYPE, PORTNO,
     * PAPERSIZE and NOOFCOPY from the printer name stored in the database.
     */
    private UpdateSettings ob_settings = new UpdateSettings();

    public VoidPrint() {

    }

    /**
     * Requests take turns, as ErrorPrinters belongs to one request at a time.
     */
    @Override
    public synchronized void handle(HttpExchange he) throws IOException {
        try {
            // Clearing first keeps failures from an earlier request out of this reply.
            ErrorPrinters.clear();
            // A body that is not valid JSON, or any missing required key below, throws and ends in
            // the 400 reply at the bottom.
            JSONObject obj = new JSONObject(new ReadRequestPayload().readPayload(he));

            String LOGIN_PASS = obj.getString("LOGIN_PASS");
            // contentEquals is an exact, case-sensitive match; any mismatch gets 401 and nothing
            // is printed.
            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                // TABORSYSTEM selects the consolidated printers further down: 0 uses the
                // counter-wise printers found by COUNTER_ID, and any other value uses the
                // section-wise ones.
                int TABorSYSTEM = obj.getInt("TABORSYSTEM");
                int VOID_ROWID = obj.getInt("VOID_ROWID");
                // ERROR_JSON must be present even when empty; a non-empty array switches the
                // request to retry mode, where VOID_ROWID and TABORSYSTEM are read but not used.
                JSONArray ERROR_JSON = obj.getJSONArray("ERROR_JSON");
                if (!ERROR_JSON.isEmpty()) {
                    // retry the printers that failed on an earlier request
                    System.out.println(ERROR_JSON);
                    // Each entry has the keys written in PrintVoidKOT's catch, so a replay prints
                    // to the same printer with the same void row and title. Its noofcopy is 1, so
                    // one copy is resent, and no printer lookup in the database happens on this
                    // path.
                    for (int i = 0; i < ERROR_JSON.length(); i++) {
                        PrintVoidKOT(ERROR_JSON.getJSONObject(i).getString("PrinterName"), ERROR_JSON.getJSONObject(i).getString("printertype"),
                                ERROR_JSON.getJSONObject(i).getInt("portno"), ERROR_JSON.getJSONObject(i).getInt("papersize"),
                                ERROR_JSON.getJSONObject(i).getInt("voidrowid"), ERROR_JSON.getJSONObject(i).getInt("consolPrintnumber"),
                                ERROR_JSON.getJSONObject(i).getInt("noofcopy")
                        );
                    }
                } else {
                    // Joins the void row to its item to get the section and the item's kitchen,
                    // which together choose the kitchen printer row.
                    ResultSet rs_section = StaticData.SERVER_TableSelection_SELECTION(
                            "select a.sectionid as sectionid,b.kitchenid as kitchenid from ord_voiddetails as a "
                            + " inner join svr_itemparent as b on a.itemid=b.basebarcode where a.id=" + VOID_ROWID);
                    System.out.println("select a.sectionid as sectionid,b.kitchenid as kitchenid from ord_voiddetails as a "
                            + " inner join svr_itemparent as b on a.itemid=b.basebarcode where a.id=" + VOID_ROWID);
                    // If the void row or its item is missing, next() returns false and the getInt
                    // below throws, so the whole request ends in 400.
                    rs_section.next();
                    int void_sectionidtable = rs_section.getInt("sectionid");
                    int void_kitchenid = rs_section.getInt("kitchenid");
                    ResultSet rsp = null;
                    // Section 0 falls back to the kitchen's newest printer row (highest id),
                    // whatever its section.
                    if (void_sectionidtable == 0) {
                        rsp = StaticData.SERVER_TableSelection_SELECTION(
                                "select printer_name1,printer_name2,printer_name3,printer_name4 from svr_section_wise_kot "
                                + "where kitchen_id=" + void_kitchenid + " order by id desc limit 1 ");
                    } else {
                        rsp = StaticData.SERVER_TableSelection_SELECTION(
                                "select printer_name1,printer_name2,printer_name3,printer_name4 from svr_section_wise_kot "
                                + "where kitchen_id=" + void_kitchenid + " and section_id=" + void_sectionidtable);
                        System.out.println("select printer_name1,printer_name2,printer_name3,printer_name4 from svr_section_wise_kot "
                                + "where kitchen_id=" + void_kitchenid + " and section_id=" + void_sectionidtable);
                    }
                    // A kitchen without a printer row for this section prints nothing, and the
                    // consolidated printers below still print.
                    String printerdata = "";
                    if (rsp.next()) {
                    // Each of the three slots prints only if its STATUS is exactly "ON";
                    // consolPrintnumber 0 gives these slips the plain "VOID" title. A bad PORTNO,
                    // PAPERSIZE or NOOFCOPY makes parseInt throw outside any inner try, which
                    // skips the remaining printers and answers 400.
                    printerdata = rsp.getString("printer_name1");

                    if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                        PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                VOID_ROWID, 0,
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                    }

                    printerdata = rsp.getString("printer_name2");
                    if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                        PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                VOID_ROWID, 0,
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                    }

                    printerdata = rsp.getString("printer_name3");
                    if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                        PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                VOID_ROWID, 0,
                                Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                    }
                    }
                    // With TABORSYSTEM 0 the consolidated printers come from the counter's row;
                    // the numbers 1 to 3 passed to PrintVoidKOT become the "VOID Consolidate n"
                    // titles.
                    if (TABorSYSTEM == 0) {
                        int COUNTER_ID = 0;
                        try {
                            // A missing COUNTER_ID is logged and left at 0, so the lookup runs for
                            // counter 0.
                            COUNTER_ID = obj.getInt("COUNTER_ID");
                        } catch (Exception e) {
                            Logger.getLogger(VoidPrint.class.getName()).log(Level.SEVERE, null, e);
                        }
                        try {
                            rsp = StaticData.SERVER_TableSelection_SELECTION(
                                    "select printer1,printer2,printer3 from pos_void_counter_wise where  "
                                    + "counter_id=" + COUNTER_ID);
                            // If there is no row or a parse error occurs, the exception is
                            // swallowed by the empty catch below, so the remaining consolidated
                            // printers are skipped and the reply is still 200.
                            rsp.next();
                            printerdata = rsp.getString("printer1");
                            if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                                PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                        ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                        VOID_ROWID, 1,
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                            }

                            printerdata = rsp.getString("printer2");
                            if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                                PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                        ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                        VOID_ROWID, 2,
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                            }

                            printerdata = rsp.getString("printer3");
                            if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                                PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                        ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                        VOID_ROWID, 3,
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            // Otherwise the consolidated printers come from the row of the void's
                            // own section, so a void with section 0 queries section_id 0.
                            rsp = StaticData.SERVER_TableSelection_SELECTION(
                                    "select printer_name1,printer_name2,printer_name3 from svr_section_wise_voidconsolidated where  "
                                    + "section_id=" + void_sectionidtable);
                            // As in the counter branch, any exception here ends consolidated
                            // printing without changing the status code.
                            rsp.next();
                            printerdata = rsp.getString("printer_name1");
                            if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                                PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                        ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                        VOID_ROWID, 1,
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                            }

                            printerdata = rsp.getString("printer_name2");
                            if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                                PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                        ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                        VOID_ROWID, 2,
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                            }

                            printerdata = rsp.getString("printer_name3");
                            if (ob_settings.Printertypesanddata(printerdata, "STATUS").contentEquals("ON")) {
                                PrintVoidKOT(ob_settings.Printertypesanddata(printerdata, "PRINTERIP"),
                                        ob_settings.Printertypesanddata(printerdata, "PRINTERTYPE"),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PORTNO")),
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "PAPERSIZE")),
                                        VOID_ROWID, 3,
                                        Integer.parseInt(ob_settings.Printertypesanddata(printerdata, "NOOFCOPY")));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // ERROR_JSON in the reply lists only printers whose PrintVoidKOT call threw, and
                // an empty array means none did; every other request field is echoed back
                // unchanged.
                obj.put("ERROR_JSON", ErrorPrinters);
                StaticData.ServerResponce(200, obj.toString(), he);
            } else {
                //Incorrect User
                StaticData.ServerResponce(401, "invalid Credential", he);
            }

        } catch (Exception e) {
            // Any uncaught exception, from parsing, a missing key or a failed lookup, gives 400
            // with an empty body, so no ERROR_JSON reaches the client in that case.
            StaticData.ServerResponce(400, "", he);
        }
    }

    /**
     * Prints noofcopy slips for one void row, opening and closing a printer connection for each
     * copy. The title depends on consolPrintnumber: 1 to 3 give "VOID Consolidate n", anything
     * else gives "VOID". Any exception stops the remaining copies and records this printer in
     * ErrorPrinters; noofcopy of 0 or less prints nothing.
     */
    private void PrintVoidKOT(String printername, String printertype, int portno, int papersize, int voidrowid, int consolPrintnumber, int noofcopy) {
        EscPos escpos = null;
        try {
            for (int i = 0; i < noofcopy; i++) {
                // Resetting means that when the online check fails, escpos stays null instead of
                // pointing at the stream closed by the previous copy.
                escpos = null;

                // Type "NW" means a network printer reached at printername and portno; any other
                // type is treated as an installed print service with that name, and portno is then
                // unused.
                if (printertype.contentEquals("NW")) {
                    // When this check fails escpos stays null, so initializePrinter below throws
                    // and the catch records the printer for retry.
                    if (StaticData.PrinterOnlineOrNot(printername, portno)) {
                        TcpIpOutputStream tcp = new TcpIpOutputStream(printername, portno);
                        escpos = new EscPos(tcp);
                    }
                } else {
                    // Any failure to find or open the named service lands in the outer catch and
                    // records the printer like an offline network one.
                    PrintService printService = PrinterOutputStream.getPrintServiceByName(printername);
                    PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
                    escpos = new EscPos(printerOutputStream);
                }

                escpos.initializePrinter();
                EposPrintingInterface eposMethods = new EposPrintingInterface();
                escpos.initializePrinter();
                try {
                    // The path is relative, so it resolves against the process working directory.
                    // A missing file just leaves out the logo, and any image error is swallowed so
                    // the slip still prints.
                    File imgFile = new File("src/resource/images/void.png");

                    if (imgFile.exists()) {
                        BitImageWrapper imageWrapper = new BitImageWrapper();
                        imageWrapper.setJustification(EscPosConst.Justification.Center);

                        BufferedImage img = ImageIO.read(imgFile);
                        // Reduces the picture to black and white with ordered dithering, because
                        // an ESC/POS bit image has one bit per dot.
                        BitonalOrderedDither algorithm = new BitonalOrderedDither();
                        EscPosImage escposImage = new EscPosImage(new CoffeeImageImpl(img), algorithm);
                        escpos.write(imageWrapper, escposImage);
                        escpos.feed(1);
                    }
                } catch (Exception e) {
                }
                // Reads the void line with its KOT number, date, optional employee name, table and
                // item. The left joins keep the row when the employee or table is missing, while
                // the inner join requires the item to exist.
                ResultSet rs = StaticData.SERVER_TableSelection_SELECTION("SELECT invoiceid,entrydate,ifnull(employeename,'') "
                        + "as employeename,tableno,itemname,newqty,b.sectionid FROM "
                        + "ord_voiddetails b left join svr_employeeparent a on b.employeeid=a.employeeid "
                        + "left join svr_tableparent t on tablenumber=t.tableid "
                        + "inner join svr_itemparent on itemid=basebarcode where id=" + voidrowid);
                // A missing row makes the getters below throw, which records this printer as
                // failed.
                rs.next();

                // Kitchen printers, and retries of them, pass 0 and so fall to the default title.
                switch (consolPrintnumber) {
                    case 1:
                        escpos.writeLF(
                                new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setBold(true)
                                        .setFontName(Style.FontName.Font_A_Default)
                                        .setFontSize(
                                                Style.FontSize._2,
                                                Style.FontSize._1
                                        ),
                                "VOID Consolidate 1"
                        );
                        break;
                    case 2:
                        escpos.writeLF(
                                new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setBold(true)
                                        .setFontName(Style.FontName.Font_A_Default)
                                        .setFontSize(
                                                Style.FontSize._2,
                                                Style.FontSize._1
                                        ),
                                "VOID Consolidate 2"
                        );
                        break;
                    case 3:
                        escpos.writeLF(
                                new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setBold(true)
                                        .setFontName(Style.FontName.Font_A_Default)
                                        .setFontSize(
                                                Style.FontSize._2,
                                                Style.FontSize._1
                                        ),
                                "VOID Consolidate 3"
                        );
                        break;
                    default:
                        escpos.writeLF(
                                new Style()
                                        .setJustification(EscPosConst.Justification.Center)
                                        .setBold(true)
                                        .setFontName(Style.FontName.Font_A_Default)
                                        .setFontSize(
                                                Style.FontSize._2,
                                                Style.FontSize._1
                                        ),
                                "VOID"
                        );
                        break;
                }

                // The section name comes from the void row's own section id; getString(1) is
                // sectionname.
                ResultSet srs = StaticData.SERVER_TableSelection_SELECTION(
                        "select sectionname,image from svr_sectionparent where sectionid=" + rs.getInt("sectionid"));
                // A missing section row likewise throws into the catch.
                srs.next();

                escpos.writeLF(
                        new Style()
                                .setJustification(EscPosConst.Justification.Center)
                                .setBold(true)
                                .setFontName(Style.FontName.Font_A_Default)
                                .setFontSize(
                                        Style.FontSize._2,
                                        Style.FontSize._1
                                ),
                        "Section : " + srs.getString(1)
                );
                escpos.writeLF(
                        new Style()
                                .setJustification(EscPosConst.Justification.Center)
                                .setBold(true)
                                .setFontName(Style.FontName.Font_A_Default)
                                .setFontSize(
                                        Style.FontSize._2,
                                        Style.FontSize._1
                                ),
                        "Table : " + rs.getString("tableno")
                );
                escpos.writeLF(
                        new Style()
                                .setJustification(EscPosConst.Justification.Center)
                                .setFontName(Style.FontName.Font_A_Default)
                                .setFontSize(
                                        Style.FontSize._1,
                                        Style.FontSize._1
                                ),
                        "Date & Time : " + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("entrydate"), 2, 3)
                );
                // The query's ifnull turns a missing employee into an empty string, so this test
                // skips the Staff line instead of reaching a null.
                if (!rs.getString("employeename").isEmpty()) {
                    escpos.writeLF(
                            new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setFontName(Style.FontName.Font_A_Default)
                                    .setFontSize(
                                            Style.FontSize._1,
                                            Style.FontSize._1
                                    ),
                            "Staff : " + rs.getString("employeename")
                    );
                }
                // The KOT number printed is the void row's invoiceid.
                escpos.writeLF(
                        new Style()
                                .setJustification(EscPosConst.Justification.Center)
                                .setFontName(Style.FontName.Font_A_Default)
                                .setFontSize(
                                        Style.FontSize._2,
                                        Style.FontSize._1
                                ),
                        "KOT : " + rs.getInt("invoiceid")
                );
                escpos.writeLF(
                        new Style()
                                .setJustification(EscPosConst.Justification.Center),
                        eposMethods.DashedLine(papersize)
                );
                escpos.writeLF(
                        new Style()
                                .setBold(true)
                                .setFontName(Style.FontName.Font_B)
                                .setFontSize(
                                        Style.FontSize._2,
                                        Style.FontSize._1
                                ),
                        " QTY ITEMNAME"
                );
                escpos.writeLF(
                        new Style()
                                .setJustification(EscPosConst.Justification.Center),
                        eposMethods.DashedLine(papersize)
                );

                // Whole quantities print without decimals: 2.0 becomes "2", while 1.5 stays "1.5".
                double qnty = rs.getDouble("newqty");
                int qty = (int) qnty;
                String qstring = "";
                if (qnty == qty) {
                    qstring = String.valueOf(qty);
                } else {
                    qstring = String.valueOf(qnty);
                }
                // Uses write rather than writeLF, so the feed that follows ends this line.
                escpos.write(
                        new Style()
                                .setFontName(Style.FontName.Font_B)
                                .setBold(true)
                                .setFontSize(
                                        Style.FontSize._2,
                                        Style.FontSize._1
                                ),
                        eposMethods.MultiDataSingleLine(qstring + " ", 5, 'L') + rs.getString("itemname")
                );
                // Feeds five lines and then makes a partial cut; the beep, if enabled, is sent
                // after the cut.
                escpos.feed(5);
                escpos.cut(EscPos.CutMode.PART);
                try {
                    // The setting is compared with lowercase "on". A failure here is only logged
                    // and does not mark the printer as failed.
                    if (UpdateSettings.POSCONKOT_kotbill_beepsound.contentEquals("on")) {
                        // printer buzzer command
                        byte beep[] = {EscPosConst.ESC, 66, 0x02, 0x01};
                        escpos.write(beep, 0, beep.length);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(VoidPrint.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Closing ends this copy's connection; the next copy opens its own.
                escpos.close();
            }
        } catch (Exception ex) {
            // escpos can be null here when the printer was offline or failed before the EscPos
            // object was created.
            StaticData.ClosePrinter(escpos);
            // remember the failed printer so the client can resend it
            JSONObject obj = new JSONObject();
            try {
                obj.put("printertype", printertype);
                obj.put("PrinterName", printername);
                obj.put("portno", portno);
                // Stored as 1, so a retry through handle prints a single copy even if several were
                // configured or only a later copy failed.
                obj.put("noofcopy", 1);
                obj.put("papersize", papersize);
                obj.put("voidrowid", voidrowid);
                obj.put("consolPrintnumber", consolPrintnumber);
                // Appends to the list that handle sends back as ERROR_JSON.
                ErrorPrinters.put(obj);
            } catch (JSONException ex1) {

            }

        }
    }

}
