/*
 * Loads the header and item rows of one invoice or order and builds the whole bill as a list of
 * text lines. The item lines come from ItemLines, and each copy is then sent through PrintLines.
 * Subclasses change the layout by overriding those two methods, which share the three protected
 * lists and the line width. Printing opens a fresh connection for each copy and opens the cash
 * drawer once at the end. Any failure records a one-copy retry entry in
 * duebillPosPrint.ErrorPrinters.
 */
package WellaTo.Posduebillprint;

import Controller.Package_Printing.EposPrintingInterface;

import Utility.StaticObjects;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.Style;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import renviro.CashDrawerOpen;
import renviro.StaticData;
import renviro.UpdateSettings;

/**
 * Due bill with the columns Item, Qty, Rate and Amount. FLAG_INV_TRANSACTION 0 reads an invoice,
 * 1 an order. Formats 2 and 4 extend this one and replace its layout alone.
 */
public class PosDuebillPrintFormat1 {

    protected EposPrintingInterface eposMethods = new EposPrintingInterface();
    /**
     * The three lists run in parallel, so index i of each describes the same item row, in query
     * order.
     */
    protected ArrayList<String> itemnames = new ArrayList<String>();
    protected ArrayList<Double> quantities = new ArrayList<Double>();
    protected ArrayList<Double> rates = new ArrayList<Double>();

    /**
     * printno is used only in the retry entry built on failure.
     */
    public void printduebill(int transactionid, String printer, String printertype, int portno, int papersize, int printno, int noofcopy, int FLAG_INV_TRANSACTION) {
        EscPos escpos = null;
        try {
            ResultSet rs;
            ResultSet rst;
            // Invoices select null as tableno, so the Table line is skipped for them. Orders take
            // the table name from svr_tableparent.
            if (FLAG_INV_TRANSACTION == 0) {
                rs = StaticData.SERVER_TableSelection_SELECTION("select billno,billingtime as billtime,ifnull(employeename,'') as employeename,"
                        + "null as tableno from svr_invoiceparent left join svr_employeeparent on empid=employeeid where invoiceid=?", transactionid);
                rst = StaticData.SERVER_TableSelection_SELECTION("select itemname,itemquantity as qty,unitprice from svr_invoicechild "
                        + "inner join svr_itemparent on itemcode=basebarcode where invoiceid=?", transactionid);
            } else {
                rs = StaticData.SERVER_TableSelection_SELECTION("select a.transactionid as billno,order_time as billtime,"
                        + "ifnull(employeename,'') as employeename,b.tableno as tableno from ord_invoiceheader a "
                        + "left join svr_employeeparent on staffid=employeeid left join svr_tableparent b on b.tableid=a.tableno "
                        + "where a.transactionid=?", transactionid);
                rst = StaticData.SERVER_TableSelection_SELECTION("select itemname,RordQty as qty,unitprice from ord_invoicechild "
                        + "inner join svr_itemparent on barcode=basebarcode where transactionid=?", transactionid);
            }
            // The result of next() is not checked. With no header row, the getString calls below
            // throw and the bill is recorded as a failed print.
            rs.next();
            while (rst.next()) {
                itemnames.add(rst.getString("itemname"));
                quantities.add(rst.getDouble("qty"));
                rates.add(rst.getDouble("unitprice"));
            }
            ArrayList<String> lines = new ArrayList<String>();
            // The bill's width in characters is the length of the dashed line for this paper size,
            // and ItemLines and PrintLines use the same value.
            int width = eposMethods.DashedLine(papersize).length();
            lines.add("Bill No : " + rs.getString("billno"));
            lines.add("Date & Time : " + StaticObjects.vimp_utility.DateAndTimeFormatChange(rs.getString("billtime"), 2, 3));
            // The query turns a missing employee into an empty string, so an empty name means no
            // Staff line.
            if (!rs.getString("employeename").isEmpty()) {
                lines.add("Staff : " + rs.getString("employeename"));
            }
            if (rs.getString("tableno") != null) {
                lines.add("Table : " + rs.getString("tableno"));
            }
            lines.add(eposMethods.DashedLine(papersize));
            // The header lines are already in the list, so the item rows land between the two
            // dashed lines.
            double total = ItemLines(lines, width);
            lines.add(eposMethods.DashedLine(papersize));
            lines.add(eposMethods.MultiDataSingleLine("Total : " + Amount(total), width, 'L'));

            for (int i = 0; i < noofcopy; i++) {
                // "NW" selects a network printer at printer:portno, and any other type uses the
                // named printer.
                escpos = StaticData.OpenPrinter(printertype.contentEquals("NW"), printer, portno);
                escpos.initializePrinter();
                PrintLines(escpos, lines, width);
                escpos.feed(5);
                escpos.cut(EscPos.CutMode.PART);
                escpos.close();
            }
            // A network printer gets its own port for the drawer, and any other type gets "0".
            String drawerport = "0";
            if (printertype.contentEquals("NW")) {
                drawerport = String.valueOf(portno);
            }
            // This is reached only after every copy has printed, so a failed print leaves the
            // drawer shut.
            new CashDrawerOpen().OpenDrawer(printer, drawerport);
        } catch (Exception ex) {
            // escpos is the connection of the copy that failed, or null when the failure came
            // before the first open.
            StaticData.ClosePrinter(escpos);
            // remember the failed printer so the client can resend it
            JSONObject obj = new JSONObject();
            try {
                obj.put("transactionid", transactionid);
                obj.put("PrinterName", printer);
                obj.put("printertype", printertype);
                obj.put("portno", portno);
                obj.put("papersize", papersize);
                obj.put("printno", printno);
                // A retry asks for one copy whatever noofcopy was.
                obj.put("noofcopy", 1);
                obj.put("invoiceORtransactionid", FLAG_INV_TRANSACTION);
                duebillPosPrint.ErrorPrinters.put(obj);
            } catch (JSONException ex1) {
            }
            Logger.getLogger(PosDuebillPrintFormat1.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds the item lines under the column heads and returns the bill's total.
     */
    protected double ItemLines(ArrayList<String> lines, int width) {
        // Qty, Rate and Amount take 6 + 9 + 9 = 24 fixed columns, and Item gets the rest. For
        // example, a 48-character dashed line leaves 24 for Item.
        lines.add(eposMethods.MultiDataSingleLine("Item", width - 24, 'R') + eposMethods.MultiDataSingleLine("Qty", 6, 'L')
                + eposMethods.MultiDataSingleLine("Rate", 9, 'L') + eposMethods.MultiDataSingleLine("Amount", 9, 'L'));
        double total = 0;
        for (int i = 0; i < itemnames.size(); i++) {
            // For example, 2 × 4.25 gives 8.5, which prints as 8.500 with three decimals.
            double amount = quantities.get(i) * rates.get(i);
            lines.add(eposMethods.MultiDataSingleLine(itemnames.get(i), width - 24, 'R')
                    + eposMethods.MultiDataSingleLine(eposMethods.QuantityText(quantities.get(i)), 6, 'L')
                    + eposMethods.MultiDataSingleLine(Amount(rates.get(i)), 9, 'L')
                    + eposMethods.MultiDataSingleLine(Amount(amount), 9, 'L'));
            // The total adds the unrounded amounts, so rounding happens only when each value is
            // printed.
            total += amount;
        }
        return total;
    }

    protected void PrintLines(EscPos escpos, ArrayList<String> lines, int width) throws IOException {
        // The title is printed before the lines, in double width and height, so it is not counted
        // in width.
        escpos.writeLF(new Style()
                .setJustification(EscPosConst.Justification.Center)
                .setBold(true)
                .setFontSize(Style.FontSize._2, Style.FontSize._2),
                "DUE BILL");
        for (String line : lines) {
            escpos.writeLF(line);
        }
    }

    /**
     * Rates, amounts and totals carry the number of decimals set in pos_number_fraction.
     */
    protected String Amount(double value) {
        // The setting is spliced into the format pattern. With 2, the value 10.25 prints as
        // "10.25" and 10 prints as "10.00".
        return String.format("%." + UpdateSettings.POSDUEBILL_numberfraction + "f", value);
    }
}
