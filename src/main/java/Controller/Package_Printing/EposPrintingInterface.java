/*
 * Pads or cuts text to a fixed width for receipt columns, turns quantities into short text, and
 * supplies the horizontal rules for the two paper sizes, where a paper width of 0 gets the longer
 * rule and any other value gets the shorter one.
 */
package Controller.Package_Printing;

public class EposPrintingInterface {

    /**
     * The result is always exactly LineMaxSize characters. Longer text is cut from the end.
     * Shorter text gets spaces after it for 'R' and before it for any other character. For
     * example, ("ab", 5, 'R') gives "ab   " and ("ab", 5, 'L') gives "   ab".
     */
    public String MultiDataSingleLine(String data, int LineMaxSize, char SpaceInLeftORright) {
        if (data.length() > LineMaxSize) {
            data = data.substring(0, LineMaxSize);
        } else {
            if (SpaceInLeftORright == 'R') {
                int len = data.length();
                for (int i = 0; i < LineMaxSize - len; i++) {
                    data = data + " ";
                }
            } else {
                String temp = "";
                // The loop bound reads data.length(), which stays fixed while temp grows, so
                // exactly LineMaxSize minus the text length spaces are added before the text.
                for (int i = 0; i < LineMaxSize - data.length(); i++) {
                    temp = temp + " ";
                }
                temp = temp + data;
                data = temp;
            }
        }
        return data;
    }

    /**
     * A whole quantity prints without decimals: 2.0 gives "2" and 1.5 gives "1.5".
     */
    public String QuantityText(double qnty) {
        int qty = (int) qnty;
        if (qnty == qty) {
            return String.valueOf(qty);
        }
        return String.valueOf(qnty);
    }

    /**
     * Only 0 selects the wider rule; any other paper width, including 1 or negative values, gets
     * the narrower one. The same holds for the dashed and double-dashed rules below.
     */
    public String StraightLine(int paperwidth) {
        if (paperwidth == 0) {
            return "________________________________________________";
        }
        return "__________________________________________";
    }

    public String DashedLine(int paperwidth) {
        if (paperwidth == 0) {
            return "------------------------------------------------";
        }
        return "------------------------------------------";
    }

    public String DoubleDashedLine(int paperwidth) {
        if (paperwidth == 0) {
            return "================================================";
        }
        return "==========================================";
    }
}
