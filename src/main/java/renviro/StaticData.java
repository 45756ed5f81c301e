/*
 * Static helpers shared by the print server. GetDbinfo opens the database connections at startup,
 * and the query helpers then run SQL on those connections held in StaticObjects. The class also
 * writes HTTP responses and opens, probes and closes ESC/POS printers. The query helpers depend on
 * GetDbinfo having run first, since before that the connections are null.
 */
package renviro;

import Utility.DblinkToJar;
import Utility.StaticObjects;
import Utility.XmlParse;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.output.PrinterOutputStream;
import com.github.anastaciocintra.output.TcpIpOutputStream;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StaticData {

    public static String printServerLoginPass = "<print-server-password>";
    public static String sectioniconpath = "src/resource/images/section/";
    public static String defaulticonpath = "src/resource/images/defaulticon/";
    public static String shopiconpath = "src/resource/images/shop/";

    public static void StaticContents() {
        GetDbinfo();
    }

    public static void GetDbinfo() {
        //XML FILE READ..
        new XmlParse().ReadXmlvalue(0);
        // When the server connection fails nothing is printed, and both connections stay null.
        if (new DblinkToJar().StartDblinkToJar()) {
            System.out.println("System Database Connection Success... ");
        }
    }

    //Server 
    public static ResultSet SERVER_TableSelection_SELECTION(String query, Object... values) throws SQLException {
        // Each value is bound to the placeholder at the same position, shifted by one because JDBC
        // parameters count from 1. For example, values ("a", 5) fill the first and second "?".
        PreparedStatement ps = StaticObjects.Server_conn.prepareStatement(query);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
        return ps.executeQuery();
    }

    //Client
    public static ResultSet CLIENT_TableSelection_SELECTION(String query) throws SQLException {
        // The SQL runs exactly as given, with no parameter binding, so callers pass a complete
        // statement.
        PreparedStatement ps = StaticObjects.Client_conn.prepareStatement(query);
        return ps.executeQuery();
    }

    public static void ServerResponce(int headerstatuscode, String body, HttpExchange he) throws IOException {
        // Set the response header status and length
        byte[] responseBytes = body.getBytes();
        he.sendResponseHeaders(headerstatuscode, responseBytes.length);
        // Write the response string
        OutputStream os = he.getResponseBody();
        os.write(responseBytes);
        // Closing the response stream completes the exchange.
        os.close();
    }

    /**
     * Tests TCP reachability with a 3-second connect and then one 2-second retry. An unreachable
     * printer therefore costs up to about 5 seconds before false is returned.
     */
    public static boolean PrinterOnlineOrNot(String printerip, int port) {
        boolean available = false;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(printerip, port), 3000);
            s.close();
            available = true;
        } catch (IOException ex) {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(printerip, port), 2000);
                s.close();
                available = true;
            } catch (IOException ex2) {
                available = false;
            }
        }
        return available;
    }

    /**
     * Opens a network printer by host and port, or else the installed printer of that name. An
     * offline network printer gives null.
     */
    public static EscPos OpenPrinter(boolean network, String printer, int portno) throws IOException {
        if (network) {
            // This check means a printer that can't be reached gives null instead of throwing
            // while the stream is built.
            if (PrinterOnlineOrNot(printer, portno)) {
                return new EscPos(new TcpIpOutputStream(printer, portno));
            }
            return null;
        }
        return new EscPos(new PrinterOutputStream(PrinterOutputStream.getPrintServiceByName(printer)));
    }

    /**
     * Closes a printer that a failure left open, which ends its connection or print job. Null
     * means that no printer was opened.
     */
    public static void ClosePrinter(EscPos escpos) {
        try {
            if (escpos != null) {
                escpos.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(StaticData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
