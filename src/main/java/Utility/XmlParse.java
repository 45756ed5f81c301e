/*
 * Each call parses the XML file again and copies one connection's server settings and client
 * settings into two static lists. Other code reads those lists by position, 0 to 4.
 */
package Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads src/resource/dbinfo.xml. Each connection holds a server and a client database, each with
 * ip, port, database, user and password, in that order in the lists.
 */
public class XmlParse {

    /**
     * These lists are static and shared by every instance. Each full read replaces their contents
     * with exactly five entries.
     */
    public static ArrayList<String> ServerDbinfo = new ArrayList<String>();
    public static ArrayList<String> ClientDbinfo = new ArrayList<String>();

    public void ReadXmlvalue(int n) {
        try {
            Element connection = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File("src/resource/dbinfo.xml")).getElementsByTagName("connection").item(n);
            ReadDbinfo(connection, "server", ServerDbinfo);
            ReadDbinfo(connection, "client", ClientDbinfo);
        } catch (Exception ex) {
            // Failures are only logged. If the client read fails after the server read succeeded,
            // the two lists describe different connections.
            Logger.getLogger(XmlParse.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void ReadDbinfo(Element connection, String tag, ArrayList<String> dbinfo) {
        Element db = (Element) connection.getElementsByTagName(tag).item(0);
        dbinfo.clear();
        for (String field : new String[]{"ip", "port", "database", "user", "password"}) {
            // Only the first element of each field name is used. A missing field throws here,
            // which leaves the list only partly refilled.
            dbinfo.add(db.getElementsByTagName(field).item(0).getTextContent().trim());
        }
    }
}
