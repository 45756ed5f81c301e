/*
 * Exercises the print server end to end. Seeding puts a section, table, staff member, two kitchens
 * with one item each, an order, a VPOS invoice and a void row into the server database once. Each
 * test then points the printer rows at loopback FakePrinters or at a closed port, posts JSON to a
 * print endpoint, and reads what the fake printers received. Replies come back from
 * ServerHarness.post as "code body", so the JSON is parsed after the first four characters.
 * Printer rows are overwritten by every test that needs them, so each test sets the rows it relies
 * on before posting.
 */
package WellaTo.kotprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static renviro.ServerHarness.PASS;
import static renviro.ServerHarness.post;
import static renviro.ServerHarness.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renviro.ServerHarness;
import renviro.ServerHarness.FakePrinter;

class KotPrintTest {

    /**
     * File the USB consolidated ticket is read from; only bytes appended after the test starts are
     * checked.
     */
    private static final Path USB_PRINTER_FILE = Path.of("/tmp/printers/9101.bin");

    @BeforeAll
    static void seed() throws Exception {
        // Safe to call from several test classes, since ServerHarness starts the server only once
        // per run.
        ServerHarness.start();
        // REPLACE and DELETE-before-INSERT make seeding repeatable on a database that keeps rows
        // between runs. Order 2100 holds 2 of K21A in kitchen 21 and 1 of K22A in kitchen 22;
        // invoice 2150 (number 7150) holds 3 and 1; void row 2190 refers to K21A of order 2100.
        server("REPLACE INTO svr_sectionparent (sectionid,sectionname) VALUES (21,'Terrace')",
                "REPLACE INTO svr_tableparent VALUES (21,'T21')",
                "REPLACE INTO svr_employeeparent VALUES (21,'Anu')",
                "REPLACE INTO svr_kitchenparent VALUES (21,'Tandoor'),(22,'Juice')",
                "REPLACE INTO svr_itemparent VALUES ('K21A','Naan',21),('K22A','Mango Juice',22)",
                "REPLACE INTO ord_invoiceheader (transactionid,sectionid,tableno,staffid,order_time) VALUES (2100,21,21,21,'2026-12-17 19:30:00')",
                "DELETE FROM ord_invoicechild WHERE transactionid=2100",
                "INSERT INTO ord_invoicechild (transactionid,barcode,kitid,RordQty) VALUES (2100,'K21A',21,2),(2100,'K22A',22,1)",
                "REPLACE INTO svr_invoiceparent VALUES (2150,7150,'2026-12-17 20:00:00',21)",
                "DELETE FROM svr_invoicechild WHERE invoiceid=2150",
                "INSERT INTO svr_invoicechild (invoiceid,itemcode,itemquantity) VALUES (2150,'K21A',3),(2150,'K22A',1)",
                "REPLACE INTO ord_voiddetails (id,invoiceid,itemid,sectionid,tablenumber,employeeid,entrydate,newqty) "
                + "VALUES (2190,2100,'K21A',21,21,21,'2026-12-17 19:45:00',1)");
    }

    /**
     * Leaves exactly one section-21 printer row for the kitchen, carrying the given '#'-separated
     * spec.
     */
    private static void kitchenPrinter(int kitchen, String spec) throws Exception {
        server("DELETE FROM svr_section_wise_kot WHERE kitchen_id=" + kitchen,
                "INSERT INTO svr_section_wise_kot (section_id,kitchen_id,printer_name1) VALUES (21," + kitchen + ",'" + spec + "')");
    }

    /**
     * Body for the VPOS endpoints: network printer on the given loopback port, paper 80,
     * transaction 2150. The more argument is pasted in raw, so it must start with a comma, e.g.
     * ",\"PRINT_COPY_NO\":0".
     */
    private static String vpos(int port, String more) {
        return "{\"LOGIN_PASS\":\"" + PASS + "\",\"PRINTER_TYPE\":\"NW\",\"PRINTER_IP\":\"127.0.0.1\",\"PRINTER_PORTNO\":" + port
                + ",\"PAPER_SIZE\":80,\"TRANSACTIONID\":2150" + more + "}";
    }

    @Test
    void kotPerKitchenAndRetryOfTheOfflineKitchen() throws Exception {
        // The later printer is opened up front so its port exists for the retry step.
        try (FakePrinter printer = new FakePrinter(); FakePrinter later = new FakePrinter()) {
            kitchenPrinter(21, printer.spec());
            // Kitchen 22 points at a port nothing listens on, so only its ticket fails and kitchen
            // 21 still prints.
            kitchenPrinter(22, "on#nw#127.0.0.1#" + ServerHarness.closedPort() + "#1#80");
            String answer = post("/kotPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":2100,\"KOTorDUPKOT\":0,\"ERROR_JSON\":[]}");
            // The substring(4) call drops the three-digit code and its space from the reply.
            JSONArray errors = new JSONObject(answer.substring(4)).getJSONArray("ERROR_JSON");
            assertEquals(1, errors.length(), answer);
            // The one failure entry names the offline kitchen by KitchenId.
            assertEquals(22, errors.getJSONObject(0).getInt("KitchenId"));
            String ticket = printer.waitFor("Total Items");
            assertTrue(ticket.contains("KOT:2100") && ticket.contains("2 Naan") && ticket.contains("Section : Terrace"), ticket);
            assertFalse(ticket.contains("Mango Juice"));

            // Kitchen 22 now has a listening printer; posting the earlier errors back retries only
            // what failed.
            kitchenPrinter(22, later.spec());
            answer = post("/kotPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":2100,\"KOTorDUPKOT\":0,\"ERROR_JSON\":" + errors + "}");
            assertTrue(answer.contains("\"ERROR_JSON\":[]"), answer);
            String retry = later.waitFor("Total Items");
            assertTrue(retry.contains("KOT:2100") && retry.contains("1 Mango Juice") && !retry.contains("Naan"), retry);
            // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
            // the number of occurrences; 1 proves the retry did not reprint kitchen 21.
            assertEquals(1, printer.text().split("KOT:2100", -1).length - 1);
        }
    }

    @Test
    void kitchenWithoutPrinterForTheSectionLeavesTheOthersPrinting() throws Exception {
        try (FakePrinter printer = new FakePrinter(); FakePrinter consolidated = new FakePrinter()) {
            // Kitchen 21's only printer row belongs to section 99, so section 21 has no printer
            // for that kitchen.
            server("DELETE FROM svr_section_wise_kot WHERE kitchen_id=21",
                    "INSERT INTO svr_section_wise_kot (section_id,kitchen_id,printer_name1) VALUES (99,21,'" + printer.spec() + "')",
                    "REPLACE INTO svr_section_wise_voidconsolidated (section_id,printer_name1) VALUES (21,'" + consolidated.spec() + "')");
            kitchenPrinter(22, printer.spec());
            String answer = post("/kotPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":2100,\"KOTorDUPKOT\":0,\"ERROR_JSON\":[]}");
            // A kitchen with no printer for the section is not reported as an error.
            assertTrue(answer.startsWith("200 ") && answer.contains("\"ERROR_JSON\":[]"), answer);
            assertTrue(printer.waitFor("Total Items").contains("1 Mango Juice"));
            answer = post("/voidPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TABORSYSTEM\":1,\"VOID_ROWID\":2190,\"ERROR_JSON\":[]}");
            assertTrue(answer.startsWith("200 ") && answer.contains("\"ERROR_JSON\":[]"), answer);
            assertTrue(consolidated.waitFor("Naan").contains("VOID Consolidate 1"));
            // The void of K21A goes to the consolidated printer only, because kitchen 21 has no
            // section-21 printer.
            assertFalse(printer.text().contains("Naan"));
        }
    }

    @Test
    void consolidatedKotPerCounterAndPerSectionThroughCups() throws Exception {
        try (FakePrinter printer = new FakePrinter()) {
            // Counter 21 prints to the fake printer. Section 21's consolidated slot 1 is off and
            // slot 2 is the USB queue USB_PRINTER.
            server("REPLACE INTO pos_conskot_counter_wise (counter_id,printer1) VALUES (21,'" + printer.spec() + "')",
                    "REPLACE INTO svr_section_wise_consolidated (section_id,printer_name1,printer_name2) VALUES (21,'off','on#usb#USB_PRINTER#1#80')");
            String answer = post("/conskotPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":2100,\"TABORSYSTEM\":0,\"COUNTER_ID\":21,\"ERROR_JSON\":[]}");
            assertTrue(answer.startsWith("200 ") && answer.contains("\"ERROR_JSON\":[]"), answer);
            String ticket = printer.waitFor("Total Items");
            // The date line shows the seeded order time through date format dd-MM-yyyy and time
            // format hh:mm a.
            for (String line : new String[]{"CONSOL KOT 2100", "Section : Terrace", "Table : T21", "Staff : Anu",
                "Date & Time : 17-12-2026 07:30 PM", "  2 Naan", "  1 Mango Juice", "Total Items : 2"}) {
                assertTrue(ticket.contains(line), line + " in " + ticket);
            }

            // Start offset, so bytes left from earlier jobs in the file are ignored.
            long from = Files.exists(USB_PRINTER_FILE) ? Files.size(USB_PRINTER_FILE) : 0;
            answer = post("/conskotPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":2100,\"TABORSYSTEM\":1,\"ERROR_JSON\":[]}");
            assertTrue(answer.contains("\"ERROR_JSON\":[]"), answer);
            String usb = "";
            // Polls for up to 300 × 100 ms = 30 s, since the job goes through a print queue.
            for (int i = 0; i < 300 && !usb.contains("Total Items : 2"); i++) {
                Thread.sleep(100);
                byte[] all = Files.readAllBytes(USB_PRINTER_FILE);
                // ISO-8859-1 maps each byte to one char, so printer control bytes never break
                // decoding.
                usb = new String(all, (int) from, all.length - (int) from, StandardCharsets.ISO_8859_1);
            }
            assertTrue(usb.contains("CONSOL KOT 2100") && usb.contains("Mango Juice"), usb);
        }
    }

    @Test
    void consolidatedKotOfOfflinePrinterComesBackAndReprints() throws Exception {
        // The port is free now; a FakePrinter binds the same port later to bring the printer back.
        int port = ServerHarness.closedPort();
        // Counter 22 has slot 1 off and slot 2 on the closed port, so the failure comes from slot
        // 2.
        server("REPLACE INTO pos_conskot_counter_wise (counter_id,printer1,printer2) VALUES (22,'off','on#nw#127.0.0.1#" + port + "#2#80')");
        String answer = post("/conskotPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":2100,\"TABORSYSTEM\":0,\"COUNTER_ID\":22,\"ERROR_JSON\":[]}");
        JSONObject failed = new JSONObject(answer.substring(4)).getJSONArray("ERROR_JSON").getJSONObject(0);
        assertEquals(2, failed.getInt("consolPrintnumber"));
        assertEquals(1, failed.getInt("noofcopy"));
        assertEquals(2100, failed.getInt("transactionid"));
        try (FakePrinter printer = new FakePrinter(port)) {
            // TRANSACTIONID 1 is not the order; the reprint takes transaction 2100 from the
            // carried error entry.
            answer = post("/conskotPosPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TRANSACTIONID\":1,\"TABORSYSTEM\":0,\"ERROR_JSON\":[" + failed + "]}");
            assertTrue(answer.contains("\"ERROR_JSON\":[]"), answer);
            assertTrue(printer.waitFor("Total Items").contains("CONSOL KOT 2100"));
        }
    }

    @Test
    void consolidatedKotOfVposInvoice() throws Exception {
        try (FakePrinter printer = new FakePrinter()) {
            // The consolidated VPOS ticket heads with invoice number 7150, not transaction id
            // 2150.
            assertEquals("200 success", post("/conskotVposPrint", vpos(printer.port(), ",\"PRINT_COPY_NO\":0")));
            String ticket = printer.waitFor("Total Items");
            assertTrue(ticket.contains("CONSOL KOT 7150") && ticket.contains("Served By : Anu") && ticket.contains("Naan")
                    && ticket.contains("Mango Juice") && ticket.contains("Total Items : 2"), ticket);
        }
    }

    @Test
    void kotOfVposInvoicePrintsThatKitchenAlone() throws Exception {
        try (FakePrinter printer = new FakePrinter()) {
            // KITCHEN_ID 22 limits the ticket to that kitchen's items, and copy number 1 shows as
            // "(1)".
            assertEquals("200 success", post("/kotVposPrint", vpos(printer.port(), ",\"PRINT_COPY_NO\":1,\"KITCHEN_ID\":22")));
            String ticket = printer.waitFor("Total Items");
            assertTrue(ticket.contains("KOT 7150(1)") && ticket.contains("Juice") && ticket.contains("Time : 08:00 PM")
                    && ticket.contains("Mango Juice") && ticket.contains("Total Items : 1"), ticket);
            assertFalse(ticket.contains("Naan"));
        }
    }

    @Test
    void voidTicketOnKitchenAndConsolidatedPrinters() throws Exception {
        try (FakePrinter kitchen = new FakePrinter(); FakePrinter consolidated = new FakePrinter()) {
            kitchenPrinter(21, kitchen.spec());
            server("REPLACE INTO svr_section_wise_voidconsolidated (section_id,printer_name1) VALUES (21,'" + consolidated.spec() + "')");
            String answer = post("/voidPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TABORSYSTEM\":1,\"VOID_ROWID\":2190,\"ERROR_JSON\":[]}");
            assertTrue(answer.contains("\"ERROR_JSON\":[]"), answer);
            String ticket = kitchen.waitFor("Naan");
            // The kitchen void ticket shows the order's KOT number and table from the void row.
            assertTrue(ticket.contains("VOID\n") && ticket.contains("KOT : 2100") && ticket.contains("Table : T21"), ticket);
            assertTrue(consolidated.waitFor("Naan").contains("VOID Consolidate 1"));
        }
    }

    @Test
    void badRequestsAreRefused() throws Exception {
        assertEquals("401 invalid Credential", post("/conskotPosPrint", "{\"LOGIN_PASS\":\"wrong\",\"TRANSACTIONID\":2100,\"TABORSYSTEM\":0,\"ERROR_JSON\":[]}"));
        // No KITCHEN_ID in the body gives 400 with an empty message.
        assertEquals("400 ", post("/kotVposPrint", vpos(9100, ",\"PRINT_COPY_NO\":0")));
        // With KITCHEN_ID given, an unreachable printer gives 400 with the offline text.
        assertEquals("400 Printer is Offline", post("/kotVposPrint", vpos(ServerHarness.closedPort(), ",\"PRINT_COPY_NO\":0,\"KITCHEN_ID\":22")));
        // A void request without VOID_ROWID is refused with an empty 400.
        assertEquals("400 ", post("/voidPrint", "{\"LOGIN_PASS\":\"" + PASS + "\",\"TABORSYSTEM\":1,\"ERROR_JSON\":[]}"));
    }
}
