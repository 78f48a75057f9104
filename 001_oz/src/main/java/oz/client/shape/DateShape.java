package oz.client.shape;

import oz.base.Calendar;

/**
 * A date-time picker (shape type 59).
 */
public class DateShape extends BaseShape {
    /**
     * The text of date in the date pattern, in the locale of settings and the time zone of
     * offset timeZone (minutes from UTC).
     */
    public static String format(oz.base.Calendar date, String pattern, oz.client.util.FontSettings settings, int timeZone) {
        throw new UnsupportedOperationException("GAP: format a date with a report date pattern");
    }

    /**
     * The date of value read with the date pattern, in the locale of settings and the time zone
     * of offset timeZone; now fills the parts the pattern leaves out.
     */
    public static oz.base.DateValue parseDate(String value, String pattern, oz.client.util.FontSettings settings,
            int timeZone, long now) {
        throw new UnsupportedOperationException("GAP: parse a date with a report date pattern");
    }


    public DateShape() {
        super();
    }

    public DateShape(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCDateTimePickerCmd";
    }

    /**
     * The date format pattern the text is written in (java.text.SimpleDateFormat letters);
     * "yyyy-MM-dd" when none is set.
     */
    public String getDateFormat() {
        String format = properties.getString(1114132);
        return format.length() == 0 ? "yyyy-MM-dd" : format;
    }

    public void setDateFormat(String format) {
        properties = properties.with(1114132, (Object)format);
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    private String maxDate = "";

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    private String minDate = "";

    /**
     * The date value read with the picker's pattern; the current time when it is empty or "TODAY".
     */
    public Calendar parseDate(String value) {
        if (value == null || value.length() == 0 || value.equalsIgnoreCase("TODAY")) {
            return new Calendar(marker != null ? marker.currentTime() : System.currentTimeMillis());
        }
        try {
            return new Calendar(new java.text.SimpleDateFormat(getPattern()).parse(value).getTime());
        } catch (java.text.ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * date written with the picker's pattern.
     */
    public String formatDate(Calendar date) {
        return new java.text.SimpleDateFormat(getPattern()).format(new java.util.Date(date.getTime()));
    }
}
