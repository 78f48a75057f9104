/*
 * Checks DateFormatter.formatText with number_ and date_ prefixed formats, an empty format, and
 * values it cannot read. Another case formats a date written in the locale's own style while
 * FormatRegistry holds a time zone other than the JVM default. A last case reads a year and month
 * through DateShape.parseDate.
 */
package oz.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import org.junit.jupiter.api.Test;
import oz.BoolHolder;
import oz.DateHolder;

/**
 * The report display formats: number and date formats, and values they cannot read.
 */
class DateFormatterTest {

    /**
     * Passes the value as both text arguments, with no font settings and the US locale. failed is
     * set when the value cannot be read, and date receives the date that was read.
     */
    static String format(String format, String value, BoolHolder failed, DateHolder date) {
        return DateFormatter.formatText(format, value, value, null, Locale.US, false, failed, date);
    }

    @Test
    void numbersAndDatesAreWrittenInTheReportFormat() {
        BoolHolder failed = new BoolHolder(false);
        DateHolder date = new DateHolder(null);
        // A number format leaves date null, while the date formats below fill it. Under the US
        // locale, '#,##0' groups 75250.00 as 75,250.
        assertEquals("75,250", format("number_#,##0", "75250.00", failed, date));
        assertEquals("0.50", format("0.00", "0.5", failed, date));
        assertNull(date.value);
        assertEquals("30.01.2013", format("date_dd.MM.yyyy", "2013-01-30", failed, date));
        assertNotNull(date.value);
        assertEquals("2013/01/30 08:05", format("date_yyyy/MM/dd HH:mm", "2013-01-30 08:05:00", failed, date));
        assertFalse(failed.value);
        // An empty format returns the value unchanged.
        assertEquals("as is", format("", "as is", failed, date));
    }

    @Test
    void aDateOfTheLocaleKeepsItsDayInTheSetTimeZone() {
        // The JVM default zone and FormatRegistry's zone are both global, so both are saved here
        // and put back in finally; otherwise later tests would run under UTC and Los Angeles.
        java.util.TimeZone system = java.util.TimeZone.getDefault();
        String zone = FormatRegistry.getTimeZoneId();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        FormatRegistry.setTimeZone("America/Los_Angeles");
        try {
            // The JVM runs in UTC while the format zone is Los Angeles, which is behind UTC, and
            // the formatted day must still be the 30th rather than shift to the 29th.
            assertEquals("30.01.2013", DateFormatter.formatText("date_dd.MM.yyyy", "Jan 30, 2013", "Jan 30, 2013",
                    new FontSettings(Locale.US), Locale.US, false, new BoolHolder(false), new DateHolder(null)));
        } finally {
            java.util.TimeZone.setDefault(system);
            FormatRegistry.setTimeZone(zone);
        }
    }

    @Test
    void aValueTheFormatCannotReadIsGivenBackAndFlagged() {
        BoolHolder failed = new BoolHolder(false);
        // A value that cannot be read is returned as given, with failed set to true. failed is
        // cleared between the two cases so the second assertion shows only its own result.
        assertEquals("n/a", format("number_#,##0", "n/a", failed, new DateHolder(null)));
        assertTrue(failed.value);
        failed.value = false;
        // A date whose parts are not in the format's order is returned unchanged and flagged.
        assertEquals("30-01-2013x", format("date_yyyy-MM-dd", "30-01-2013x", failed, new DateHolder(null)));
        assertTrue(failed.value);
    }

    @Test
    void aMonthReadWithoutADayOnTheLastOfALongerMonthStaysThatMonth() {
        // The reference time is 31 March 2024. Reading '2024-02' without a day gives 29 February,
        // the last day of February in that leap year, and does not roll over into March.
        long now = java.time.Instant.parse("2024-03-31T12:00:00Z").toEpochMilli();
        long read = oz.client.shape.DateShape.parseDate("2024-02", "yyyy-MM", null, 0, now).getTime();
        assertEquals("2024-02-29", java.time.Instant.ofEpochMilli(read).toString().substring(0, 10));
    }
}
