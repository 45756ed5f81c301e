/*
 * Runs the print server against seeded test databases and points printer settings at FakePrinter,
 * which records the bytes the server sends. Before each case, the settings for print format and
 * decimal places are changed and reloaded through /updateSettings. Each case then posts a due bill
 * request and checks the printed text, the image-only output, the retry path through ERROR_JSON,
 * or the order of the drawer bytes.
 */
package WellaTo.Posduebillprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static renviro.ServerHarness.PASS;
import static renviro.ServerHarness.post;
import static renviro.ServerHarness.server;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renviro.ServerHarness;
import renviro.ServerHarness.FakePrinter;

class DueBillTest {

    /**
     * Order 3100 holds 2 × 4.25 and 1 × 1.5, for a total of 10.00. Invoice 3150 holds 1 × 4.25 and
     * 2 × 3 under an Arabic item name, for a total of 10.25. The child rows are deleted before
     * insert so that reruns do not double them.
     */
    @BeforeAll
    static void seed() throws Exception {
        ServerHarness.start();
        server("REPLACE INTO svr_tableparent VALUES (31,'T31')",
                "REPLACE INTO svr_employeeparent VALUES (31,'Meera')",
                "REPLACE INTO svr_itemparent VALUES ('D31A','Biryani',0),('D31B','Lassi',0),('D31C','كبسة',0)",
                "REPLACE INTO ord_invoiceheader (transactionid,sectionid,tableno,staffid,order_time) VALUES (3100,31,31,31,'2026-12-17 21:15:00')",
                "DELETE FROM ord_invoicechild WHERE transactionid=3100",
                "INSERT INTO ord_invoicechild (transactionid,barcode,RordQty,unitprice) VALUES (3100,'D31A',2,4.25),(3100,'D31B',1,1.5)",
                "REPLACE INTO svr_invoiceparent VALUES (3150,8150,'2026-12-17 21:40:00',31)",
                "DELETE FROM svr_invoicechild WHERE invoiceid=3150",
                "INSERT INTO svr_invoicechild (invoiceid,itemcode,itemquantity,unitprice) VALUES (3150,'D31A',1,4.25),(3150,'D31C',2,3)");
    }

    /**
     * post returns the status and body joined by a space, so the answer must be "200 success".
     */
    private static void format(String format, int fraction) throws Exception {
        ServerHarness.client("REPLACE INTO svr_settings VALUES ('pos_printformat','','" + format + "')",
                "REPLACE INTO svr_settings VALUES ('pos_number_fraction','','" + fraction + "')");
        assertEquals("200 success", post("/updateSettings", "{\"LOGIN_PASS\":\"" + PASS + "\"}"));
    }

    /**
     * This sets only counter 31's first printer slot, and the request names COUNTER_ID 31.
     */
    private static String counterBill(String printerSpec, int flag, int transactionid) throws Exception {
        server("REPLACE INTO pos_duebill_counter_wise (counter_id,printer1) VALUES (31,'" + printerSpec + "')");
        return post("/duebillPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":" + transactionid + ",\"FLAG_INV_TRANSACTION\":" + flag
                + ",\"SECTION_ID\":0,\"COUNTER_ID\":31,\"ERROR_JSON\":[]}");
    }

    @Test
    void format1PerCounterPrintsTheOrderWithItsDecimals() throws Exception {
        format("format1", 3);
        try (FakePrinter printer = new FakePrinter()) {
            assertTrue(counterBill(printer.spec(), 1, 3100).contains("\"ERROR_JSON\":[]"));
            // The test waits until the total line has arrived before inspecting the bytes.
            String bill = printer.waitFor("Total : ");
            for (String line : new String[]{"DUE BILL", "Bill No : 3100", "Date & Time : 17-12-2026 09:15 PM", "Staff : Meera",
                "Table : T31", "Biryani", "2    4.250    8.500", "Lassi", "Total : 10.000"}) {
                assertTrue(bill.contains(line), line + " in " + bill);
            }
        }
    }

    @Test
    void format2PerSectionPutsEachItemOnTwoLines() throws Exception {
        format("format2", 2);
        try (FakePrinter printer = new FakePrinter()) {
            // This request names SECTION_ID 31 and no counter, so the printer is set in the
            // section table instead.
            server("REPLACE INTO svr_section_wise_duebill (section_id,printer_name1) VALUES (31,'" + printer.spec() + "')");
            String answer = post("/duebillPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":3150,\"FLAG_INV_TRANSACTION\":0,\"SECTION_ID\":31,\"ERROR_JSON\":[]}");
            assertTrue(answer.contains("\"ERROR_JSON\":[]"), answer);
            String bill = printer.waitFor("Total : ");
            // With 2 decimals, 1 × 4.25 and 2 × 3.00 give 4.25 + 6.00 = 10.25.
            assertTrue(bill.contains("Bill No : 8150") && bill.contains("Biryani\n") && bill.contains("  1 x 4.25 ")
                    && bill.contains("  2 x 3.00 ") && bill.contains(" 6.00\n") && bill.contains("Total : 10.25"), bill);
        }
    }

    @Test
    void format4PrintsAnImageAndNoText() throws Exception {
        format("format4", 2);
        try (FakePrinter printer = new FakePrinter()) {
            counterBill(printer.spec(), 0, 3150);
            // The test waits for the same bytes the drawer test checks, which follow the bill.
            String bill = printer.waitFor("\u001bp");
            assertTrue(bill.contains("\u001dv0"), bill);
            // The names and total are drawn into the image, so none of them appear as text.
            assertFalse(bill.contains("Biryani") || bill.contains("Total"), bill);
        }
    }

    @Test
    void offlinePrinterComesBackInErrorJsonAndReprints() throws Exception {
        format("format1", 2);
        // Nothing listens on this port, so the first print fails and is reported back.
        int port = ServerHarness.closedPort();
        String answer = counterBill("on#nw#127.0.0.1#" + port + "#1#80", 1, 3100);
        // substring(4) drops the "200 " prefix before parsing the echoed JSON.
        JSONObject failed = new JSONObject(answer.substring(4)).getJSONArray("ERROR_JSON").getJSONObject(0);
        assertEquals(3100, failed.getInt("transactionid"));
        assertEquals(1, failed.getInt("invoiceORtransactionid"));
        assertEquals(1, failed.getInt("printno"));
        try (FakePrinter printer = new FakePrinter(port)) {
            // The top-level TRANSACTIONID and flag differ from the entry's own. Order 3100 still
            // prints 10.00, which shows that a retry uses the entry's fields.
            answer = post("/duebillPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":1,\"FLAG_INV_TRANSACTION\":0,\"SECTION_ID\":0,\"ERROR_JSON\":["
                    + failed + "]}");
            assertTrue(answer.contains("\"ERROR_JSON\":[]"), answer);
            assertTrue(printer.waitFor("Total : ").contains("Total : 10.00"));
        }
    }

    @Test
    void cashDrawerOpensAfterTheBill() throws Exception {
        format("format1", 2);
        try (FakePrinter printer = new FakePrinter()) {
            counterBill(printer.spec(), 0, 3150);
            String sent = printer.waitFor("\u001bp");
            // The drawer bytes must come after the total, so the drawer opens only once the bill
            // has printed.
            assertTrue(sent.indexOf("\u001bp") > sent.indexOf("Total : 10.25"), sent);
        }
    }
}
