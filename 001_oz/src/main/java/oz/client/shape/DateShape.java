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
        return dateFormat(pattern, settings, timeZone).format(new java.util.Date(date.getTime()));
    }

    /**
     * The date of value read with the date pattern, in the locale of settings and the time zone
     * of offset timeZone; now fills the parts the pattern leaves out.
     */
    public static oz.base.DateValue parseDate(String value, String pattern, oz.client.util.FontSettings settings,
            int timeZone, long now) {
        java.text.SimpleDateFormat f = dateFormat(pattern, settings, timeZone);
        java.util.Date read;
        try {
            read = f.parse(value);
        } catch (java.text.ParseException e) {
            return null;
        }
        java.util.Calendar parsed = java.util.Calendar.getInstance(f.getTimeZone());
        parsed.setTime(read);
        java.util.Calendar result = java.util.Calendar.getInstance(f.getTimeZone());
        result.setTimeInMillis(now);
        String letters = pattern == null ? "" : pattern.replaceAll("'[^']*'", "");
        /* each part the pattern names comes from value, the others stay as they are now */
        String[] parts = { "yY", "ML", "dDE", "HhKka", "m", "s", "S" };
        int[][] fields = { { java.util.Calendar.YEAR }, { java.util.Calendar.MONTH }, { java.util.Calendar.DAY_OF_MONTH },
                { java.util.Calendar.HOUR_OF_DAY }, { java.util.Calendar.MINUTE }, { java.util.Calendar.SECOND },
                { java.util.Calendar.MILLISECOND } };
        for (int i = 0; i < parts.length; i++) {
            boolean named = false;
            for (int j = 0; j < parts[i].length(); j++) {
                named |= letters.indexOf(parts[i].charAt(j)) >= 0;
            }
            if (named) {
                for (int field : fields[i]) {
                    int day = result.get(java.util.Calendar.DAY_OF_MONTH);
                    result.set(java.util.Calendar.DAY_OF_MONTH, 1);
                    result.set(field, parsed.get(field));
                    result.set(java.util.Calendar.DAY_OF_MONTH, field == java.util.Calendar.DAY_OF_MONTH ? parsed.get(field)
                            : Math.min(day, result.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
                }
            }
        }
        return new oz.base.DateValue(result.getTimeInMillis());
    }

    /**
     * A java.text date format of pattern in the locale of settings and the time zone of offset
     * timeZone (minutes from UTC).
     */
    private static java.text.SimpleDateFormat dateFormat(String pattern, oz.client.util.FontSettings settings, int timeZone) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(pattern == null ? "" : pattern,
                settings != null ? settings.getLocale() : java.util.Locale.getDefault());
        f.setTimeZone(new java.util.SimpleTimeZone(timeZone * 60000, "GMT"));
        return f;
    }


    public DateShape() {
        super();
    }

    public DateShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A date-time picker read from a report stream, as writeTo wrote it.
     */
    public DateShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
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
