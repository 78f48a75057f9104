package oz.client.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The format settings (locale, time zone) dates and numbers are shown with.
 * <p>
 * They are process-wide: the date-time locale and the time zone a document sets
 * (global.datetime_locale, global.timezone) hold until another document or run sets them.
 */
public class FormatRegistry {
    private FormatRegistry() {
    }

    private static String datetimeLocale = "";
    private static String timeZoneId = TimeZone.getDefault().getID();

    /**
     * Sets the locale dates are shown with, as language_COUNTRY (e.g. "ko_KR"); "" for the
     * system's.
     */
    public static void setDatetimeLocale(String name) {
        datetimeLocale = name == null ? "" : name;
    }

    /**
     * The locale set by setDatetimeLocale, "" for the system's.
     */
    public static String getLocaleName() {
        return datetimeLocale;
    }

    /**
     * Sets the time zone dates are shown in, by id (e.g. "Asia/Seoul", "GMT+09:00").
     */
    public static void setTimeZone(String id) {
        timeZoneId = id == null || id.length() == 0 ? TimeZone.getDefault().getID() : id;
    }

    public static String getTimeZoneId() {
        return timeZoneId;
    }

    /**
     * The offset from UTC in minutes of the time zone set by setTimeZone, now.
     */
    public static int getDefaultTimeZone() {
        return getTimeZone(timeZoneId);
    }

    /**
     * The offset from UTC in minutes of the time zone id, now; "" for the one set by setTimeZone.
     */
    public static int getTimeZone(String id) {
        TimeZone zone = TimeZone.getTimeZone(id == null || id.length() == 0 ? timeZoneId : id);
        return zone.getOffset(System.currentTimeMillis()) / 60000;
    }

    /**
     * The settings of the locale name (language_COUNTRY, or language-COUNTRY); "" for the one set
     * by setDatetimeLocale, or the system's.
     *
     * @param numbers settings for numbers rather than dates (the same locale here)
     */
    public static FontSettings getSettings(String name, boolean numbers) {
        String n = name == null || name.length() == 0 ? datetimeLocale : name;
        return new FontSettings(n.length() == 0 ? Locale.getDefault() : toLocale(n));
    }

    private static Locale toLocale(String name) {
        String[] parts = name.replace('-', '_').split("_");
        if (parts.length == 1)
            return new Locale(parts[0]);
        return new Locale(parts[0], parts[1]);
    }
}
