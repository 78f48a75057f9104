package oz.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import oz.DateHolder;
import oz.base.Calendar;

/**
 * Formats and parses dates with a date pattern.
 */
public class DateFormatter {
    /**
     * The time (ms since 1970) of value read with the date pattern mask, in the locale of
     * settings and the time zone of offset timeZone (minutes from UTC).
     */
    public static double parse(String mask, String value, FontSettings settings, int timeZone) {
        SimpleDateFormat f = new SimpleDateFormat(mask == null ? "" : mask,
                settings != null ? settings.getLocale() : Locale.getDefault());
        f.setTimeZone(new java.util.SimpleTimeZone(timeZone * 60000, "GMT"));
        try {
            return f.parse(value).getTime();
        } catch (ParseException | RuntimeException e) {
            return Double.NaN;
        }
    }

    // A formatter with a java.text pattern (MM/dd/yyyy HH:mm:ss ...), used by the date-time
    // picker script commands.

    public DateFormatter() {
    }

    /**
     * The locale names and numbers are read and written in (language_COUNTRY; "" the system's).
     */
    public void setLocale(String name) {
        if (name == null || name.length() == 0) {
            locale = Locale.getDefault();
            return;
        }
        String[] parts = name.replace('-', '_').split("_");
        locale = parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    }

    /**
     * The date format uses as its current date.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * The current date (setCalendar) written with pattern.
     */
    public String format(String pattern) {
        long time = calendar != null ? calendar.getTime() : System.currentTimeMillis();
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }

    /**
     * Reads text with pattern into holder.value (a Calendar); holder is left as it is when the
     * text does not match.
     */
    public void parse(DateHolder holder, String text, String pattern) {
        try {
            holder.value = new Calendar(new SimpleDateFormat(pattern, locale).parse(text).getTime());
        } catch (ParseException | RuntimeException e) {
        }
    }

    private Locale locale = Locale.getDefault();
    private Calendar calendar;

    /**
     * The date text holds in the default date formats of settings' locale (date and time, then
     * date alone); null when it holds none.
     */
    public static Calendar parse(String text, FontSettings settings, boolean strict) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        Locale l = settings != null ? settings.getLocale() : Locale.getDefault();
        int[] styles = { java.text.DateFormat.SHORT, java.text.DateFormat.MEDIUM, java.text.DateFormat.LONG };
        for (int style : styles) {
            for (int i = 0; i < 2; i++) {
                java.text.DateFormat f = i == 0 ? java.text.DateFormat.getDateTimeInstance(style, style, l) : java.text.DateFormat.getDateInstance(style, l);
                f.setLenient(!strict);
                try {
                    return new Calendar(f.parse(text.trim()).getTime());
                } catch (ParseException e) {
                }
            }
        }
        return null;
    }

    /**
     * value (ms since 1970) written with the report format name (such as "date_yyyy-MM-dd").
     */
    public static String formatDate(String formatName, double value, FontSettings settings, Locale locale) {
        SimpleDateFormat f = new SimpleDateFormat(datePattern(formatName), locale != null ? locale : Locale.getDefault());
        f.setTimeZone(java.util.TimeZone.getTimeZone(FormatRegistry.getTimeZoneId()));
        return f.format(new Date((long)value));
    }

    /**
     * The java.text pattern of a report date format name: the name after its "date_" prefix.
     */
    private static String datePattern(String formatName) {
        if (formatName == null)
            return "";
        return formatName.startsWith("date_") ? formatName.substring("date_".length()) : formatName;
    }

    /**
     * value (number or date text, raw its unconverted form) written with the report format: a
     * date format ("date_" and a java.text date pattern) takes a date text (yyyy-MM-dd, with a
     * time or not, or a date of the locale) or a time in ms since 1970, and gives the date to
     * date; a number format ("number_" and a java.text number pattern, or such a pattern alone)
     * takes a number. failed is set, and value given back as it is, when value cannot be read for
     * the format; an empty format gives value.
     */
    public static String formatText(String format, String value, String raw, FontSettings settings, Locale locale, boolean strict, oz.BoolHolder failed, DateHolder date) {
        if (format == null || format.length() == 0 || value == null)
            return value;
        Locale l = locale != null ? locale : settings != null ? settings.getLocale() : Locale.getDefault();
        if (format.startsWith("date_")) {
            double time = readTime(value.trim(), settings, strict);
            if (Double.isNaN(time)) {
                failed.value = true;
                return value;
            }
            date.value = new Calendar((long)time);
            return formatDate(format, time, settings, l);
        }
        try {
            double number = Double.parseDouble(value.trim());
            String pattern = format.startsWith("number_") ? format.substring("number_".length()) : format;
            return new java.text.DecimalFormat(pattern, java.text.DecimalFormatSymbols.getInstance(l)).format(number);
        } catch (IllegalArgumentException e) {
            failed.value = true;
            return value;
        }
    }

    /**
     * value written with the report format (formatText, value taken as its raw form too) in the
     * default format settings; value as it is when it cannot be read for the format.
     */
    public static String formatText(String format, String value) {
        FontSettings settings = FormatRegistry.getSettings("", false);
        return formatText(format, value, value, settings, settings.getLocale(), false, new oz.BoolHolder(false), new DateHolder(null));
    }

    /**
     * The time (ms since 1970) of a date text or of a number of ms; NaN when it is neither.
     */
    private static double readTime(String text, FontSettings settings, boolean strict) {
        String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setTimeZone(java.util.TimeZone.getTimeZone(FormatRegistry.getTimeZoneId()));
            f.setLenient(false);
            java.text.ParsePosition at = new java.text.ParsePosition(0);
            Date read = f.parse(text, at);
            if (read != null && (at.getIndex() == text.length() || text.charAt(at.getIndex()) == '.'))
                return read.getTime();
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            Calendar local = parse(text, settings, strict);
            if (local == null)
                return Double.NaN;
            long wall = local.getTime() + java.util.TimeZone.getDefault().getOffset(local.getTime());
            return wall - java.util.TimeZone.getTimeZone(FormatRegistry.getTimeZoneId()).getOffset(wall);
        }
    }

    /**
     * The time (ms since 1970) text holds in the report format name.
     */
    public static double parseDate(String formatName, String text, FontSettings settings, Locale locale) {
        SimpleDateFormat f = new SimpleDateFormat(datePattern(formatName), locale != null ? locale : Locale.getDefault());
        f.setTimeZone(java.util.TimeZone.getTimeZone(FormatRegistry.getTimeZoneId()));
        try {
            return f.parse(text).getTime();
        } catch (ParseException | RuntimeException e) {
            return Double.NaN;
        }
    }
}
