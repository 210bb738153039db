/*
 * Converts server timestamps into a 12-hour form with an AM/PM marker, making a new
 * SimpleDateFormat per call because that class isn't thread-safe; default locale and time zone
 * apply.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Parses server timestamps and formats them for display. */
public class DateUtils {
    public static final String SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DISPLAY_PATTERN = "dd-MM-yyyy hh:mm aa";

    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat(SERVER_PATTERN).parse(text);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DISPLAY_PATTERN).format(date);
    }
}
