/*
 * Holds process-wide shared state: one FxUtility and one MysqlConnection instance, the connection
 * settings lists that DblinkToJar fills from XmlParse, and the open connections that StaticData
 * queries.
 */
package Utility;

import Vimptech.Vmenu.FxUtility;
import Vimptech.Vmenu.MysqlConnection;

import java.sql.Connection;
import java.util.ArrayList;

public class StaticObjects {

    public static FxUtility vimp_utility = new FxUtility();
    public static MysqlConnection vimp_MysqlConnection = new MysqlConnection();
    public static String Cloudip = "";
    /**
     * Stays null until DblinkToJar connects, and StaticData's query helpers use these connections
     * without checking.
     */
    public static Connection Server_conn = null;
    public static Connection Client_conn = null;
    public static Connection Server_conn_withoutDb = null;
    public static Connection Client_conn_withoutDb = null;
    public static ArrayList<String> serverdbinfo = new ArrayList<String>();
    public static ArrayList<String> clientdbinfo = new ArrayList<String>();
}
