/*
 * Formats dates and millisecond times as strings, and compares times against a fixed reference
 * instant. Each pair of pattern and locale gets one cached ThreadLocal, so each thread builds its
 * own SimpleDateFormat on first use. An empty pattern falls back to the full date-time pattern.
 * When a formatter cannot be built or applied, the result is an empty string, not an exception.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateFormatUtils {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * One ThreadLocal per pattern and locale, since SimpleDateFormat is not thread-safe; each
     * thread builds its own instance.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> FORMATTERS = new HashMap();

    /**
     * The map is keyed by pattern and locale, so each locale gets its own formatter for a pattern.
     */
    private static synchronized SimpleDateFormat getFormatter(String pattern, final Locale locale) {
        // The key is the pattern joined to the locale's string form: e.g. "yyyy-MM-dd" plus en_US
        // gives "yyyy-MM-dden_US", and a null locale adds the suffix "null".
        ThreadLocal<SimpleDateFormat> formatterThreadLocal = FORMATTERS.get(pattern + locale);
        if (formatterThreadLocal == null) {
            formatterThreadLocal = new ThreadLocal<SimpleDateFormat>() {
                protected SimpleDateFormat initialValue() {
                    return this.createFormat();
                }

                protected SimpleDateFormat createFormat() {
                    SimpleDateFormat format = null;

                    try {
                        // An invalid pattern makes the constructor throw; the exception is
                        // swallowed, and that thread's value is null.
                        format = locale == null ? new SimpleDateFormat(pattern, Locale.getDefault()) : new SimpleDateFormat(pattern, locale);
                    } catch (Exception e) {
                    }

                    return format;
                }
            };
            // Calling get here builds the instance for the current thread. The ThreadLocal is
            // cached only when that instance is non-null, so a bad pattern is built again on every
            // call.
            if (formatterThreadLocal.get() != null) {
                FORMATTERS.put(pattern + locale, formatterThreadLocal);
            }
        }

        return formatterThreadLocal.get();
    }

    public static String formatMillis(long millis, String pattern) {
        // Uses the default locale. Passing a long goes through DateFormat.format(Object), which
        // treats a Number as epoch milliseconds.
        SimpleDateFormat formatter = getFormatter(TextUtils.isEmpty(pattern) ? DATE_TIME_PATTERN : pattern, Locale.getDefault());
        if (formatter == null) {
            return "";
        } else {
            String dateString = "";

            try {
                dateString = formatter.format(millis);
            } catch (IllegalArgumentException e) {
            }

            return dateString;
        }
    }

    public static String formatDefault(Date date) {
        return formatWithPattern(date, DATE_TIME_PATTERN);
    }

    public static String formatWithPattern(Date date, String pattern) {
        return formatWithPatternAndLocale(date, pattern, Locale.getDefault());
    }

    public static String formatWithLocale(Date date, Locale locale) {
        return formatWithPatternAndLocale(date, DATE_TIME_PATTERN, locale);
    }

    public static String formatWithPatternAndLocale(Date date, String pattern, Locale locale) {
        pattern = TextUtils.isEmpty(pattern) ? DATE_TIME_PATTERN : pattern;
        SimpleDateFormat formatter = getFormatter(pattern, locale);
        if (formatter == null) {
            return "";
        } else {
            String dateString = "";

            try {
                dateString = formatter.format(date);
            } catch (IllegalArgumentException e) {
            }

            return dateString;
        }
    }

    /**
     * Parses the fixed reference string with the full date-time pattern and reports whether date
     * is strictly later; a ParseException yields false.
     */
    public static boolean isAfterCutoff(Date date) {
        try {
            return date.after(getFormatter(DATE_TIME_PATTERN, Locale.getDefault()).parse("2015-05-15 10:24:00.000"));
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isTimeAfterCutoff(long dateMs) {
        try {
            SimpleDateFormat format = getFormatter(DATE_TIME_PATTERN, Locale.getDefault());
            Date referenceDate = format.parse("2015-05-15 10:24:00.000");
            // Uses the same reference instant as isAfterCutoff, compared in epoch milliseconds; an
            // equal time counts as not after.
            if (referenceDate == null) {
                return false;
            } else {
                return referenceDate.getTime() < dateMs;
            }
        } catch (ParseException e) {
            return false;
        }
    }
}
