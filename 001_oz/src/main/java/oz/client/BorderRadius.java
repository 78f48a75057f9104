package oz.client;

import oz.OZ;

/**
 * The corner radius of a border, given as a number or a text.
 */
public class BorderRadius {

    public BorderRadius(double radius) {
        radii = new double[] { radius };
    }

    /**
     * Reads text such as "4" or "4 2" (in points; a corner's horizontal then vertical radius, as
     * horizontal() and vertical() read them); text that is no number gives 0.
     */
    public BorderRadius(String text) {
        String t = text == null ? "" : text.trim();
        String[] words = t.length() == 0 ? new String[0] : t.split("[\\s,]+");
        radii = new double[Math.max(1, words.length)];
        for (int i = 0; i < words.length; i++) {
            radii[i] = OZ.toDouble(words[i]);
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < radii.length; i++) {
            if (i > 0) {
                text.append(' ');
            }
            double r = radii[i];
            text.append(r == Math.rint(r) ? Long.toString((long)r) : Double.toString(r));
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BorderRadius && java.util.Arrays.equals(((BorderRadius)other).radii, radii);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(radii);
    }

    private final double[] radii;

    // ---- members the exporters use ----
    /**
     * The horizontal radius of the corner: the first number of the text.
     */
    public double horizontal() {
        return radii[0];
    }

    /**
     * The vertical radius of the corner: the second number of the text, or the first where only one is given.
     */
    public double vertical() {
        return radii.length > 1 ? radii[1] : radii[0];
    }

}
