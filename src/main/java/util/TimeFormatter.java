/*
 * Formats a timestamp for chat lists against the device's current date and default locale.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Today: "HH:mm". Earlier: "MM-dd" this year, else "yyyy-MM-dd"; unless brief, followed by the
     * time of day.
     */
    public static CharSequence format(long time, boolean brief) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        // Today requires the same year and day of year: a time on this date last year matches
        // DAY_OF_YEAR but not YEAR, so it prints as yyyy-MM-dd, plus HH:mm unless brief.
        boolean today = sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        String pattern = today ? "HH:mm" : sameYear ? "MM-dd" : "yyyy-MM-dd";
        if (!today && !brief) {
            pattern += " HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
