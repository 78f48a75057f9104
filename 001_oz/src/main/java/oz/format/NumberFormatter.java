package oz.format;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import oz.BoolHolder;

/**
 * Formats and parses numbers with a number pattern (java.text.DecimalFormat syntax: #,##0.00 ...).
 */
public class NumberFormatter {

    public void setPattern(String pattern) {
        format = new DecimalFormat(pattern == null ? "" : pattern);
    }

    public String format(double value) {
        return format.format(value);
    }

    /**
     * The number text holds; ok is set false when the text does not parse as a whole.
     */
    public double parse(String text, BoolHolder ok) {
        ParsePosition pos = new ParsePosition(0);
        Number number = text == null ? null : format.parse(text.trim(), pos);
        if (number == null || pos.getIndex() != text.trim().length()) {
            ok.value = false;
            return 0.0;
        }
        ok.value = true;
        return number.doubleValue();
    }

    private DecimalFormat format = new DecimalFormat();
}
