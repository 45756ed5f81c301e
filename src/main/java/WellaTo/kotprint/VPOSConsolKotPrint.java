/*
 * Prints a consolidated kitchen order ticket for one invoice. The handler reads the JSON body and
 * checks the login pass, then opens an ESC/POS stream either to a named local print service for
 * "USB" or over TCP for any other type once the printer answers. It waits until the database
 * connection is valid, then writes the logo, the bill header, date, time, server name, one line
 * per item and an item count, and cuts the paper. The reply is 200 "success", 400 for an offline
 * printer or any failure, and 401 for a wrong pass.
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
import com.github.anastaciocintra.output.PrinterOutputStream;
import com.github.anastaciocintra.output.TcpIpOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.print.PrintService;

import org.json.JSONObject;

import renviro.StaticData;

public class VPOSConsolKotPrint implements HttpHandler {

    @Override
    public void handle(HttpExchange he) throws IOException {
        // escpos is declared outside the try so the catch can hand it to ClosePrinter. It is still
        // null if the failure came before a stream opened.
        boolean printerReady = false;
        EscPos escpos = null;
        try {
            String data = "";
            //get HttpRequest Payload 
            InputStreamReader isr = new InputStreamReader(he.getRequestBody(), "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String strCurrentLine;
            while ((strCurrentLine = br.readLine()) != null) {
                data = data + strCurrentLine;
            }
            JSONObject obj = new JSONObject(data);
            String LOGIN_PASS = obj.getString("LOGIN_PASS");
            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                String printermode = obj.getString("PRINTER_TYPE");
                String printer = obj.getString("PRINTER_IP");
                int portno = obj.getInt("PRINTER_PORTNO");
                int printersize = obj.getInt("PAPER_SIZE");
                int transactionid = obj.getInt("TRANSACTIONID");
                int PRINT_COPY_NO = obj.getInt("PRINT_COPY_NO");
                if (printermode != null) {
                    // Only the exact string "USB" selects a local print service by name. Every
                    // other type is treated as a network printer at PRINTER_IP:PRINTER_PORTNO.
                    if (printermode.contentEquals("USB")) {
                        PrintService printService = PrinterOutputStream.getPrintServiceByName(printer);
                        PrinterOutputStream printerOutputStream = new PrinterOutputStream(printService);
                        escpos = new EscPos(printerOutputStream);
                        // Errors raised on the stream's own thread are left to the stream, which
                        // logs them, so the request has one answer: this thread's, 400 when its
                        // writes then fail.
                        printerReady = true;
                    } else {
                        //network printer
                        if (StaticData.PrinterOnlineOrNot(printer, portno)) {
                            TcpIpOutputStream tcp = new TcpIpOutputStream(printer, portno);
                            escpos = new EscPos(tcp);
                            printerReady = true;
                        }
                    }
                    if (printerReady) {
                        //MySQL connection status
                        boolean mysqlsts = false;
                        try {
                            // JDBC's isValid timeout is in seconds. A SQLException here is logged
                            // and treated as an invalid connection, which starts the reconnect
                            // loop.
                            mysqlsts = StaticObjects.Server_conn.isValid(2000);
                        } catch (SQLException ex) {
                            Logger.getLogger(VPOSConsolKotPrint.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        if (!mysqlsts) {
                            // This loop has no limit. It calls GetDbinfo, ignores its failures and
                            // checks again every second, so the request waits until the database
                            // is reachable. A SQLException from isValid(3000) leaves through the
                            // outer catch.
                            while (true) {
                                try {
                                    StaticData.GetDbinfo();
                                } catch (Exception e) {
                                }
                                if (StaticObjects.Server_conn.isValid(3000)) {
                                    break;
                                }
                                Thread.sleep(1000);
                            }
                        }
                        // This is the line width in Font A characters: 49 for paper size 0 and 41
                        // otherwise. The halves used for date and time are 24 and 20 by integer
                        // division.
                        int PAGE_FULLWIDTH_FONT_A = 0;
                        if (printersize == 0) {
                            PAGE_FULLWIDTH_FONT_A = 49;
                        } else {
                            PAGE_FULLWIDTH_FONT_A = 41;
                        }
                        EposPrintingInterface eposMethods = new EposPrintingInterface();
                        //Print Started
                        escpos.initializePrinter();
                        BitImageWrapper imageWrapper = new BitImageWrapper();
                        imageWrapper.setJustification(EscPosConst.Justification.Center);

                        // The logo is read from defaulticonpath + "kot.png". A missing or
                        // unreadable file throws and answers 400 after the printer has already
                        // been initialized, and the printer is closed.
                        BufferedImage img = ImageIO.read(new File(StaticData.defaulticonpath + "kot.png"));

                        BitonalOrderedDither algorithm = new BitonalOrderedDither();

                        EscPosImage escposImage = new EscPosImage(new CoffeeImageImpl(img), algorithm);
                        escpos.write(imageWrapper, escposImage);

                        // The result of next() is ignored. If no invoice row matches, or the inner
                        // join finds no employee, the getInt below throws after the logo has
                        // printed, and the reply is 400.
                        ResultSet rs = StaticData.SERVER_TableSelection_SELECTION("select billno,ifnull(employeename,'') as employeename,date(billingtime) as date,time(billingtime) as time from svr_invoiceparent a inner join svr_employeeparent on empid=employeeid where invoiceid=" + transactionid + "");
                        rs.next();

                        // Copy number 0 prints the plain title. Any other value appends it, so
                        // bill 15 as copy 2 reads "CONSOL KOT 15(2)".
                        if (PRINT_COPY_NO == 0) {
                            escpos.write(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setColorMode(Style.ColorMode.WhiteOnBlack)
                                    .setBold(true)
                                    .setFontName(Style.FontName.Font_B)
                                    .setFontSize(Style.FontSize._2, Style.FontSize._2),
                                    "CONSOL KOT " + rs.getInt("billno"));
                        } else {
                            escpos.write(new Style()
                                    .setJustification(EscPosConst.Justification.Center)
                                    .setColorMode(Style.ColorMode.WhiteOnBlack)
                                    .setBold(true)
                                    .setFontName(Style.FontName.Font_B)
                                    .setFontSize(Style.FontSize._2, Style.FontSize._2),
                                    "CONSOL KOT " + rs.getInt("billno") + "(" + PRINT_COPY_NO + ")");
                        }
                        escpos.feed(1);
                        // The date is padded on the right to half the width and the time on the
                        // left to the other half, so both share one line. At width 49 that is 24
                        // plus 24 characters.
                        escpos.write(eposMethods.MultiDataSingleLine("Date : " + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("date"), 2, 0), PAGE_FULLWIDTH_FONT_A / 2, 'R'));
                        escpos.write(eposMethods.MultiDataSingleLine("Time : " + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("time"), 0, 3), PAGE_FULLWIDTH_FONT_A / 2, 'L'));
                        escpos.feed(1);
                        escpos.writeLF(new Style().setJustification(EscPosConst.Justification.Right), "Served By : " + rs.getString("employeename"));
                        escpos.feed(1);
                        escpos.write(new Style()
                                .setJustification(EscPosConst.Justification.Center), eposMethods.DashedLine(printersize));
                        escpos.feed(1);
                        // Each item line is the description column plus a 20-character quantity
                        // column: 29 + 20 = 49 on paper size 0 and 21 + 20 = 41 otherwise. Longer
                        // item names are cut to fit.
                        int DESCRIPTION_MAX_LEN = PAGE_FULLWIDTH_FONT_A - 20;
                        int QTY_MAX_LEN = 20;
                        if (printersize == 0) {
                            escpos.writeLF(new Style().setBold(true), "Item                         Qty");
                        } else {
                            escpos.writeLF(new Style().setBold(true), "Item                 Qty");
                        }
                        escpos.write(new Style()
                                .setJustification(EscPosConst.Justification.Center), eposMethods.DashedLine(printersize));
                        escpos.feed(1);

                        ResultSet rst = StaticData.SERVER_TableSelection_SELECTION("select itemname,itemquantity from svr_itemparent a inner join svr_invoicechild b on itemcode=basebarcode where invoiceid=" + transactionid + "");
                        int count = 0;
                        while (rst.next()) {
                            escpos.write(new Style().setFontName(Style.FontName.Font_A_Default), eposMethods.MultiDataSingleLine(rst.getString("itemname"), DESCRIPTION_MAX_LEN, 'R'));
                            // The quantity is formatted with String.valueOf(double), so a quantity
                            // of 2 prints as "2.0".
                            escpos.write(new Style().setFontName(Style.FontName.Font_A_Default), eposMethods.MultiDataSingleLine(String.valueOf(rst.getDouble("itemquantity")), QTY_MAX_LEN, 'R'));
                            escpos.feed(1);
                            // count counts item rows, not the sum of their quantities.
                            count++;
                        }
                        escpos.write(new Style()
                                .setJustification(EscPosConst.Justification.Center), eposMethods.DashedLine(printersize));
                        escpos.feed(1);
                        escpos.write(new Style().setFontName(Style.FontName.Font_B).setJustification(EscPosConst.Justification.Left_Default), "Total Items : " + count);
                        // The five blank lines feed the last text past the cutter before the
                        // partial cut.
                        escpos.feed(5);
                        //Print Ended
                        escpos.cut(EscPos.CutMode.PART);
                        // The printer is closed before the 200 reply, so a failure while closing
                        // ends in a 400 instead.
                        escpos.close();
                        StaticData.ServerResponce(200, "success", he);
                    } else {
                        StaticData.ServerResponce(400, "Printer is Offline", he);
                    }
                } else {
                    StaticData.ServerResponce(400, "invalid Payload", he);
                }
            } else {
                StaticData.ServerResponce(401, "invalid Credential", he);
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            // ClosePrinter runs on every failure path that reaches here, including failures after
            // the ticket was partly printed.
            StaticData.ClosePrinter(escpos);
            StaticData.ServerResponce(400, "", he);

        }
    }

}
