/*
 * Copies the server and client connection settings read by XmlParse into StaticObjects, then opens
 * the server connection and, only if that connection is non-null, the client one.
 */
package Utility;

import Vimptech.Vmenu.MysqlConnection;

public class DblinkToJar {

    public boolean StartDblinkToJar() {
        boolean status = false;
        StaticObjects.serverdbinfo = XmlParse.ServerDbinfo;
        StaticObjects.clientdbinfo = XmlParse.ClientDbinfo;
        //Server
        StaticObjects.Server_conn = StaticObjects.vimp_MysqlConnection.ServerDbConn(StaticObjects.serverdbinfo);
        if (StaticObjects.Server_conn != null) {
            //Client
            StaticObjects.Client_conn = StaticObjects.vimp_MysqlConnection.ClientDbConn(StaticObjects.clientdbinfo);
            // The result reflects only the server connection, so a null client connection still
            // returns true.
            status = true;
        }
        return status;
    }
}
