package oz.client.shape.filter;

import oz.client.shape.GroupComponent;
import oz.IntHolder;

/**
 * A number-text input filter: formats the numbers typed into a text box. A limit (minimum,
 * maximum) that is NaN is not set.
 */
public class NumberFilter extends Offset {

    public NumberFilter() {
        super();
    }

    public NumberFilter(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCNumberFilterCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
    }

    private int maxScale;

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    private double maxValue = Double.NaN;

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    private double minValue = Double.NaN;

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    private String postfix = "";

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private String prefix = "";

    public int getRequiredScale() {
        return requiredScale;
    }

    public void setRequiredScale(int requiredScale) {
        this.requiredScale = requiredScale;
    }

    private int requiredScale;

    public boolean isEmptyAllowed() {
        return emptyAllowed;
    }

    public void setEmptyAllowed(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    private boolean emptyAllowed;

    public boolean isMinusSignAllowed() {
        return minusSignAllowed;
    }

    public void setMinusSignAllowed(boolean minusSignAllowed) {
        this.minusSignAllowed = minusSignAllowed;
    }

    private boolean minusSignAllowed;

    public boolean isShowThousandSeparator() {
        return showThousandSeparator;
    }

    public void setShowThousandSeparator(boolean showThousandSeparator) {
        this.showThousandSeparator = showThousandSeparator;
    }

    private boolean showThousandSeparator;

    /**
     * True when a minimum or a maximum value is set.
     */
    public boolean hasLimits() {
        return !Double.isNaN(getMinValue()) || !Double.isNaN(getMaxValue());
    }

    /**
     * text with everything but digits, the sign and the decimal point removed.
     */
    public String normalize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c) || c == '.' || c == '-' || c == '+') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The number text holds (after normalize); NaN when it holds none.
     */
    public double parseNumber(String text) {
        try {
            return Double.parseDouble(normalize(text));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * text formatted with the filter's number format; offset receives the caret offset.
     * <p>
     * text is typed text up to the caret and suffix the text after it; the number is read from
     * both: the prefix and postfix, grouping and any other character are dropped, a minus sign is
     * kept only when allowed, and the decimals are cut to the maximum scale (0: none). complete:
     * the typing is done, so the decimals are filled up to the required scale, an empty number
     * stays empty only when that is allowed (else it is 0), and with limit the number is put
     * within the minimum and maximum; while typing a last decimal point or a lone minus sign
     * stays. The result is the prefix, the number (grouped in thousands when that is shown) and
     * the postfix; offset gets the place after the digits that came from text.
     */
    public String format(String text, IntHolder offset, boolean complete, String suffix, boolean limit) {
        String typed = stripPrefix(text == null ? "" : text);
        String all = stripPostfix(typed + (suffix == null ? "" : suffix));
        int before = Math.min(typed.length(), all.length());
        int kept = 0;
        int typedWhole = 0;
        boolean negative = false;
        boolean point = false;
        StringBuilder whole = new StringBuilder();
        StringBuilder fraction = new StringBuilder();
        for (int i = 0; i < all.length(); i++) {
            char c = all.charAt(i);
            if (c == '-' && whole.length() == 0 && !point && isMinusSignAllowed()) {
                kept += i < before && !negative ? 1 : 0;
                negative = true;
            } else if (c == '.' && !point) {
                point = true;
                kept += i < before && getMaxScale() > 0 ? 1 : 0;
            } else if (c >= '0' && c <= '9') {
                if (!point)
                    whole.append(c);
                else if (fraction.length() < getMaxScale())
                    fraction.append(c);
                else
                    continue;
                if (i < before)
                    kept++;
            }
            if (i < before)
                typedWhole = whole.length();
        }
        while (whole.length() > 1 && whole.charAt(0) == '0') {
            whole.deleteCharAt(0);
            if (typedWhole-- > 0)
                kept--;
        }
        // no scale: no decimal point
        point = point && getMaxScale() > 0;
        if (complete) {
            if (whole.length() == 0 && fraction.length() == 0) {
                if (isEmptyAllowed()) {
                    offset.value = 0;
                    return "";
                }
                whole.append('0');
                negative = false;
            }
            if (limit && hasLimits()) {
                java.math.BigDecimal number = new java.math.BigDecimal((negative ? "-" : "")
                        + (whole.length() == 0 ? "0" : whole.toString()) + (fraction.length() > 0 ? "." + fraction : ""));
                java.math.BigDecimal bound = null;
                if (!Double.isNaN(getMinValue()) && number.compareTo(java.math.BigDecimal.valueOf(getMinValue())) < 0)
                    bound = java.math.BigDecimal.valueOf(getMinValue());
                else if (!Double.isNaN(getMaxValue()) && number.compareTo(java.math.BigDecimal.valueOf(getMaxValue())) > 0)
                    bound = java.math.BigDecimal.valueOf(getMaxValue());
                if (bound != null) {
                    String plain = bound.setScale(Math.max(0, getMaxScale()), number.compareTo(bound) < 0
                            ? java.math.RoundingMode.CEILING : java.math.RoundingMode.FLOOR).stripTrailingZeros()
                            .toPlainString();
                    negative = plain.startsWith("-");
                    plain = negative ? plain.substring(1) : plain;
                    int dot = plain.indexOf('.');
                    whole.setLength(0);
                    whole.append(dot < 0 ? plain : plain.substring(0, dot));
                    fraction.setLength(0);
                    if (dot >= 0)
                        fraction.append(plain.substring(dot + 1));
                }
            }
            if (whole.length() == 0)
                whole.append('0');
            while (fraction.length() < getRequiredScale())
                fraction.append('0');
            point = fraction.length() > 0;
        }
        StringBuilder out = new StringBuilder(getPrefix());
        if (negative)
            out.append('-');
        for (int i = 0; i < whole.length(); i++) {
            if (isShowThousandSeparator() && i > 0 && (whole.length() - i) % 3 == 0)
                out.append(',');
            out.append(whole.charAt(i));
        }
        if (point)
            out.append('.').append(fraction);
        out.append(getPostfix());
        offset.value = caretAfter(out.toString(), kept);
        return out.toString();
    }

    /**
     * The text box's text with the filter's number format: the caret goes after the typed
     * digits; while the text is composed the number is not complete yet.
     */
    @Override
    public String apply(String value, IntHolder caret, boolean composing, String prefix, boolean whole) {
        String text = whole || prefix == null ? value : prefix + value;
        return format(text, caret, !composing, "", true);
    }

    private String stripPrefix(String text) {
        return getPrefix().length() > 0 && text.startsWith(getPrefix()) ? text.substring(getPrefix().length()) : text;
    }

    private String stripPostfix(String text) {
        return getPostfix().length() > 0 && text.endsWith(getPostfix()) ? text.substring(0, text.length() - getPostfix().length()) : text;
    }

    /** the place in formatted after its first count digits, points and minus signs */
    private int caretAfter(String formatted, int count) {
        int at = getPrefix().length();
        int end = formatted.length() - getPostfix().length();
        while (count > 0 && at < end) {
            char c = formatted.charAt(at++);
            if (c >= '0' && c <= '9' || c == '.' || c == '-')
                count--;
        }
        return at;
    }
}
