/*
 * Stand-in for the maker's library class Vimptech.Vmenu.FxUtility, which can't be had. Only the
 * date and time formatting that the print handlers call is here.
 */
package Vimptech.Vmenu;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

public class FxUtility {

    /**
     * Turns an SQL date, time or datetime into printed text. Date format 2 is dd-MM-yyyy, time
     * format 3 is hh:mm a, and 0 leaves that part out; the parts are joined by a space.
     */
    public String DateAndTimeFormatChange(String value, int dateFormat, int timeFormat) {
        String date = "";
        String time = "";
        for (String part : value.trim().split(" ")) {
            if (part.contains("-")) {
                date = part;
            } else if (part.contains(":")) {
                time = part;
            }
        }
        ArrayList<String> parts = new ArrayList<String>();
        if (dateFormat == 2 && !date.isEmpty()) {
            parts.add(LocalDate.parse(date).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        }
        if (timeFormat == 3 && !time.isEmpty()) {
            parts.add(LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)));
        }
        return String.join(" ", parts);
    }
}
