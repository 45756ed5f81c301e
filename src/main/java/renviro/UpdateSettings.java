/*
 * Keeps the printer settings in public static fields that the print handlers read. SETTINGS_READ
 * loads them from the client database's svr_settings table at startup and again on each
 * authenticated request to this handler. Each loader leaves a field at its previous value when its
 * row is missing. An SQLException stops only the rest of that one loader, and the later loaders
 * still run. Printertypesanddata separately parses a printer configuration string whose fields are
 * separated by '#'.
 */
package renviro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class UpdateSettings implements HttpHandler {
//  KOT PRINT

    public static String POSKOT_setting_kottoatalprice = "D";
    /**
     * These on/off strings keep their defaults until a matching row is read.
     */
    public static String POSKOT_kotbill_beepsound = "off";
    public static String POSKOT_settings_kot_cus_info = "on";
//  CONSOLIDATED KOT
    public static String POSCONKOT_settings_consolkotprintlogo = "off";
    public static String POSCONKOT_kotbill_beepsound = "off";
//  DUEBILL
    public static String POSDUEBILL_printformat = "";

    /**
     * getInt turns an SQL NULL into 0.
     */
    public static int POSDUEBILL_numberfraction = 0;

    public UpdateSettings() {

    }

    @Override
    public void handle(HttpExchange he) throws IOException {
        try {
            String data = "";
            InputStreamReader isr = new InputStreamReader(he.getRequestBody(), "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String strCurrentLine;
            // Lines are joined without their breaks. JSON parsing accepts this, since a newline
            // between tokens is only whitespace.
            while ((strCurrentLine = br.readLine()) != null) {
                data += strCurrentLine;
            }
            JSONObject obj = new JSONObject(data);
            // getString throws if the key is missing, and JSONObject throws if the body is not
            // JSON. The catch below turns either into a 400.
            String LOGIN_PASS = obj.getString("LOGIN_PASS");
            // The password must match exactly, including case.
            if (LOGIN_PASS.contentEquals(StaticData.printServerLoginPass)) {
                SETTINGS_READ();
                StaticData.ServerResponce(200, "success", he);
            } else {
                StaticData.ServerResponce(401, "invalid Credential", he);
            }
        } catch (Exception e) {
            // Any exception from reading, parsing or reloading gives a 400 with an empty body.
            StaticData.ServerResponce(400, "", he);
        }
    }

    public void SETTINGS_READ() {
        // The KOT and consolidated-KOT loaders both read kot_thermalprint_beepsound, each into its
        // own field.
        POS_KOTPRINT();
        POS_CONSOLIDATED_KOT();
        POS_VOID_VOIDCONSOLIDATED();
        POS_DUEBILL();
    }

    private void POS_KOTPRINT() {
        //  kot Printer Settings
        try {
            // This setting is read from the sts column, while the others come from the data
            // column.
            ResultSet rs = StaticData.CLIENT_TableSelection_SELECTION("select sts from svr_settings where name='kot_totalprice'");
            if (rs.next()) {
                POSKOT_setting_kottoatalprice = rs.getString("sts");
            }
            rs = StaticData.CLIENT_TableSelection_SELECTION("select data from svr_settings where name='kot_thermalprint_beepsound'");
            if (rs.next()) {
                POSKOT_kotbill_beepsound = rs.getString("data");
            }
            rs = StaticData.CLIENT_TableSelection_SELECTION("select data from svr_settings where name='pos_kot_customer_info'");
            if (rs.next()) {
                POSKOT_settings_kot_cus_info = rs.getString("data");
            }
        } catch (SQLException ex) {
            Logger.getLogger(UpdateSettings.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void POS_CONSOLIDATED_KOT() {
        try {
            ResultSet rs = StaticData.CLIENT_TableSelection_SELECTION("select data from svr_settings where name='kot_thermalprint_beepsound'");
            if (rs.next()) {
                POSCONKOT_kotbill_beepsound = rs.getString("data");
            }
            rs = StaticData.CLIENT_TableSelection_SELECTION("select data from svr_settings where name='consolkot_print_logo'");
            if (rs.next()) {
                POSCONKOT_settings_consolkotprintlogo = rs.getString("data");
            }
        } catch (Exception e) {
            Logger.getLogger(UpdateSettings.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    private void POS_VOID_VOIDCONSOLIDATED() {

    }

    private void POS_DUEBILL() {
        try {
            ResultSet rsst = StaticData.CLIENT_TableSelection_SELECTION("select data from svr_settings where name='pos_printformat'");
            if (rsst.next()) {
                POSDUEBILL_printformat = rsst.getString("data");
            }
            ResultSet rs = StaticData.CLIENT_TableSelection_SELECTION("select data from svr_settings where name='pos_number_fraction'");
            if (rs.next()) {
                POSDUEBILL_numberfraction = rs.getInt("data");
            }
        } catch (Exception e) {
            Logger.getLogger(UpdateSettings.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    /**
     * Returns one field from a '#'-separated printer string. Index 0 serves both STATUS and
     * SERVERIP, index 1 is the type and index 2 is the IP. A network string has port, copies and
     * paper size at indexes 3, 4 and 5. A USB string has copies at index 3 and paper size at index
     * 4, while PORTNO always reads index 3. For example, "on#nw#host#0#2#58" gives NW, port 9100,
     * copies 2 and paper 58. "on#usb#name#3#0" gives USB, copies 3 and paper 80. Any unknown field
     * name returns "".
     */
    public String Printertypesanddata(String listdata, String filedname) {
        String[] list = null;
        try {
            // A null listdata leaves list null. Only STATUS handles a null or short list; every
            // other field needs enough entries present. An empty last field is kept.
            list = listdata.split("#", -1);
        } catch (Exception e) {
        }
        switch (filedname) {
            case "STATUS":
                if (list == null) {
                    return "OFF";
                }
                if (list.length == 0) {
                    return "OFF";
                }
                // Lowercasing makes "OFF" or "Off" match. Any other first entry, even an empty
                // one, counts as ON.
                if (list[0].toLowerCase().contentEquals("off")) {
                    return "OFF";
                }
                return "ON";
            case "PRINTERTYPE":
                // Any type other than "nw", including an empty one, is treated as USB.
                if (list[1].toLowerCase().contentEquals("nw")) {
                    return "NW";
                } else {
                    return "USB";
                }
            case "PRINTERIP":
                return list[2];
            case "SERVERIP":
                return list[0];
            case "PORTNO":
                // An empty or "0" port defaults to 9100.
                if (list[3].toLowerCase().contentEquals("") || list[3].toLowerCase().contentEquals("0")) {

                    return "9100";
                } else {
                    return list[3];
                }
            case "PAPERSIZE":
                if (list[1].toLowerCase().contentEquals("nw")) {
                    // An empty or "0" paper size defaults to 80 for both layouts, but the size is
                    // read from a different index in each.
                    if (list[5].toLowerCase().contentEquals("") || list[5].toLowerCase().contentEquals("0")) {
                        return "80";
                    } else {
                        return list[5];
                    }
                } else if (list[4].toLowerCase().contentEquals("") || list[4].toLowerCase().contentEquals("0")) {
                    return "80";
                } else {
                    return list[4];
                }
            case "NOOFCOPY":
                if (list[1].toLowerCase().contentEquals("nw")) {
                    if (list[4].toLowerCase().contentEquals("") || list[4].toLowerCase().contentEquals("0")) {
                        // An empty or "0" copy count is returned as "0" and gets no default.
                        return "0";
                    } else {
                        return list[4];
                    }
                } else if (list[3].toLowerCase().contentEquals("") || list[3].toLowerCase().contentEquals("0")) {
                    return "0";
                } else {
                    return list[3];
                }
            default:
                return "";

        }
    }
}
