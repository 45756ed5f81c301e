/*
 * Stand-in for the maker's library class Vimptech.Vmenu.MysqlConnection, which can't be had.
 * It opens the JDBC connections that DblinkToJar asks for, from the lists that XmlParse fills
 * (ip, port, database, user, password), and returns null when a connection fails.
 */
package Vimptech.Vmenu;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

public class MysqlConnection {

    public Connection ServerDbConn(ArrayList<String> dbinfo) {
        return Connect(dbinfo);
    }

    public Connection ClientDbConn(ArrayList<String> dbinfo) {
        return Connect(dbinfo);
    }

    private Connection Connect(ArrayList<String> dbinfo) {
        try {
            return DriverManager.getConnection("jdbc:mysql://" + dbinfo.get(0) + ":" + dbinfo.get(1) + "/" + dbinfo.get(2),
                    dbinfo.get(3), dbinfo.get(4));
        } catch (SQLException | IndexOutOfBoundsException ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }
}
