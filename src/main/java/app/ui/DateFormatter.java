/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern, Japanese locale, default time zone,
 * using a fresh formatter per call.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private static final String TAG = DateFormatter.class.getSimpleName();

    public static String formatDate(long date, String format) {
        Date date_ = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.JAPANESE);
        return simpleDateFormat.format(date_);
    }

}
