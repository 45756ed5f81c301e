/*
 * Checks that the started server holds both database connections and answers HTTP. Also checks the
 * two reload endpoints: /updateStatic swaps the server connection, and /updateSettings reloads
 * UpdateSettings from the client database's svr_settings table. Both refuse wrong passwords and
 * bad bodies.
 */
package renviro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static renviro.ServerHarness.PASS;
import static renviro.ServerHarness.post;

import Utility.StaticObjects;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerTest {

    @BeforeAll
    static void start() throws Exception {
        ServerHarness.start();
    }

    @Test
    void startConnectsBothDatabasesAndServes() throws Exception {
        assertTrue(StaticObjects.Server_conn.isValid(2));
        assertTrue(StaticObjects.Client_conn.isValid(2));
        assertTrue(ServerHarness.call("GET", "/", null).startsWith("200 "));
    }

    @Test
    void unroutedPathAnswersStatus() throws Exception {
        // Any path without a route answers 200 with the status text.
        assertEquals("200 Print server is running", ServerHarness.call("GET", "/no/such/path", null));
    }

    @Test
    void updateStaticReconnects() throws Exception {
        Connection before = StaticObjects.Server_conn;
        assertEquals("200 success", post("/updateStatic", "{\"LOGIN_PASS\":\"" + PASS + "\"}"));
        // A fresh connection object proves the reload reconnected rather than reusing the old one.
        assertNotSame(before, StaticObjects.Server_conn);
        assertTrue(StaticObjects.Server_conn.isValid(2));
        assertEquals("401 invalid Credential", post("/updateStatic", "{\"LOGIN_PASS\":\"wrong\"}"));
        // A body without LOGIN_PASS gives 400 with an empty message.
        assertEquals("400 ", post("/updateStatic", "{}"));
    }

    @Test
    void updateSettingsPutsTheChangedRowInForce() throws Exception {
        ServerHarness.client("REPLACE INTO svr_settings VALUES ('pos_number_fraction','','3')");
        assertEquals("200 success", post("/updateSettings", "{\"LOGIN_PASS\":\"" + PASS + "\"}"));
        assertEquals(3, UpdateSettings.POSDUEBILL_numberfraction);
        // The row changes to 1, but the rejected request reloads nothing, so the field stays 3.
        ServerHarness.client("REPLACE INTO svr_settings VALUES ('pos_number_fraction','','1')");
        assertEquals("401 invalid Credential", post("/updateSettings", "{\"LOGIN_PASS\":\"wrong\"}"));
        assertEquals(3, UpdateSettings.POSDUEBILL_numberfraction);
        // A body that is not JSON gives an empty 400.
        assertEquals("400 ", post("/updateSettings", "not json"));
    }

    @Test
    void aFailedSettingsQueryLeavesTheLaterSettingsReading() throws Exception {
        // After the sts column is renamed, the request must still succeed and pick up the value 4
        // from the row written without sts.
        ServerHarness.client("ALTER TABLE svr_settings RENAME COLUMN sts TO sts_gone",
                "REPLACE INTO svr_settings (name,data) VALUES ('pos_number_fraction','4')");
        try {
            assertEquals("200 success", post("/updateSettings", "{\"LOGIN_PASS\":\"" + PASS + "\"}"));
            assertEquals(4, UpdateSettings.POSDUEBILL_numberfraction);
        } finally {
            // Restores the column so later tests see the original table.
            ServerHarness.client("ALTER TABLE svr_settings RENAME COLUMN sts_gone TO sts");
        }
    }

    @Test
    void usbPrintersListsTheCupsQueue() throws Exception {
        String answer = ServerHarness.call("GET", "/usbPrinters", null);
        // The listing must include the USB_PRINTER queue that the consolidated USB test prints to.
        assertTrue(answer.startsWith("200 ") && answer.contains("\"USB_PRINTER\""), answer);
    }
}
