package oz.client;

import oz.OZ;

/**
 * The thickness of one border side, given as a number or a text.
 */
public class BorderThickness {

    /**
     * A side of width points.
     */
    public BorderThickness(double width) {
        parts = new double[] { width };
    }

    /**
     * Reads text such as "1", "0.5 pt" or "1 1 2" (a double line: line, gap, line, each in points);
     * text that is no number gives width 0.
     */
    public BorderThickness(String text) {
        String t = text == null ? "" : text.trim();
        if (t.endsWith("pt")) {
            t = t.substring(0, t.length() - 2).trim();
        }
        String[] words = t.length() == 0 ? new String[0] : t.split("\\s+");
        parts = new double[Math.max(1, words.length)];
        for (int i = 0; i < words.length; i++) {
            parts[i] = OZ.toDouble(words[i]);
        }
    }

    /**
     * The whole width in points: the sum of the lines and gaps.
     */
    public double getWidth() {
        double sum = 0.0;
        for (double part : parts) {
            sum += part;
        }
        return sum;
    }

    /**
     * The text the constructor reads: the parts separated by blanks.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                text.append(' ');
            }
            double part = parts[i];
            text.append(part == Math.rint(part) ? Long.toString((long)part) : Double.toString(part));
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BorderThickness && java.util.Arrays.equals(((BorderThickness)other).parts, parts);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(parts);
    }

    private final double[] parts;

    /**
     * The widths of the lines and gaps of a multi-line side (line, gap, line, ...), or null for a
     * single line.
     */
    public oz.DoubleList getLineWidths() {
        if (parts.length <= 1) {
            return null;
        }
        oz.DoubleList list = new oz.DoubleList();
        for (double part : parts) {
            list.add(part);
        }
        return list;
    }
}
