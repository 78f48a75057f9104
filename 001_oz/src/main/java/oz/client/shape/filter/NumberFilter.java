package oz.client.shape.filter;

import oz.client.shape.GroupComponent;
import oz.IntHolder;

/**
 * A number-text input filter: formats the numbers typed into a text box.
 */
public class NumberFilter extends InputFilter {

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

    private double maxValue;

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    private double minValue;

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
     */
    public String format(String text, IntHolder offset, boolean complete, String suffix, boolean limit) {
        throw new UnsupportedOperationException("GAP: number input filter: format typed text with the filter's number format and limits, keeping the caret offset");
    }
}
