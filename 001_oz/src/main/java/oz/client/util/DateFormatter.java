package oz.client.util;

/**
 * Formats and parses dates with a date pattern.
 */
public class DateFormatter {
    /**
     * The time (ms since 1970) of value read with the date pattern mask, in the locale of
     * settings and the time zone of offset timeZone (minutes from UTC).
     */
    public static double parse(String mask, String value, FontSettings settings, int timeZone) {
        throw new UnsupportedOperationException("GAP: parse a date with a report date pattern");
    }
}
