/*
 * Unit checks of two helpers that need no server. Printertypesanddata reads fields from a
 * '#'-separated printer spec, and MultiDataSingleLine fits text to a fixed width.
 */
package renviro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Controller.Package_Printing.EposPrintingInterface;

import org.junit.jupiter.api.Test;

class PrintRulesTest {

    private final UpdateSettings settings = new UpdateSettings();

    private String field(String spec, String name) {
        return settings.Printertypesanddata(spec, name);
    }

    @Test
    void networkAndUsbSpecs() {
        // A network spec has six fields: status, type, address, port, copies, paper. The USB spec
        // has no port, so copies and paper sit one field earlier, and the queue name is returned
        // as PRINTERIP.
        String nw = "on#NW#10.0.0.5#9200#2#58";
        // Status and type come back upper-cased whatever case the spec used.
        assertEquals("ON", field(nw, "STATUS"));
        assertEquals("NW", field(nw, "PRINTERTYPE"));
        assertEquals("10.0.0.5", field(nw, "PRINTERIP"));
        assertEquals("9200", field(nw, "PORTNO"));
        assertEquals("2", field(nw, "NOOFCOPY"));
        assertEquals("58", field(nw, "PAPERSIZE"));
        String usb = "on#usb#Kitchen Printer#3#58";
        assertEquals("USB", field(usb, "PRINTERTYPE"));
        assertEquals("Kitchen Printer", field(usb, "PRINTERIP"));
        assertEquals("3", field(usb, "NOOFCOPY"));
        assertEquals("58", field(usb, "PAPERSIZE"));
    }

    @Test
    void offAndMissingSpecs() {
        // Status is OFF for an off first field or a null spec; any other first field, even an
        // address, counts as ON.
        assertEquals("OFF", field("OFF#nw#10.0.0.5#9100#1#80", "STATUS"));
        assertEquals("OFF", field(null, "STATUS"));
        assertEquals("ON", field("192.168.1.2#nw#10.0.0.5#9100#1#80", "STATUS"));
    }

    @Test
    void emptyOrZeroFieldsTakeTheDefaults() {
        // A port of 0 or empty falls back to 9100, and a paper size of 0 or empty falls back to
        // 80. Empty copies become "0", the same as an explicit 0.
        assertEquals("9100", field("on#nw#h#0#1#58", "PORTNO"));
        assertEquals("9100", field("on#nw#h##1#58", "PORTNO"));
        assertEquals("80", field("on#nw#h#9100#1#0", "PAPERSIZE"));
        assertEquals("80", field("on#usb#name#1#", "PAPERSIZE"));
        assertEquals("0", field("on#nw#h#9100##80", "NOOFCOPY"));
        assertEquals("0", field("on#usb#name#0#80", "NOOFCOPY"));
    }

    @Test
    void multiDataSingleLineCutsOrPads() {
        EposPrintingInterface epos = new EposPrintingInterface();
        // Text longer than the width is cut. 'R' pads spaces on the right and 'L' pads on the
        // left, e.g. "Qty" at width 6 gives "Qty   " or "   Qty".
        assertEquals("Burg", epos.MultiDataSingleLine("Burger", 4, 'R'));
        assertEquals("Qty   ", epos.MultiDataSingleLine("Qty", 6, 'R'));
        assertEquals("   Qty", epos.MultiDataSingleLine("Qty", 6, 'L'));
    }
}
