package oz.client;

import oz.OZ;

/**
 * A number given in script text or as a number.
 */
public class FloatValue {

    public FloatValue(double value) {
        this.value = value;
    }

    /**
     * Reads the number in text; text that is no number gives 0.
     */
    public FloatValue(String text) {
        this.value = OZ.toDouble(text == null ? "" : text.trim());
    }

    public double getValue() {
        return value;
    }

    public float floatValue() {
        return (float)value;
    }

    @Override
    public String toString() {
        return value == Math.rint(value) && !Double.isInfinite(value) ? Long.toString((long)value) : Double.toString(value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FloatValue && Double.compare(((FloatValue)other).value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    private final double value;

    /**
     * The dash lengths (dash, gap, ...) of the index-th line of a border drawn with this dash
     * value, or null for a solid line. The value is the length of a dash in points, and the gap
     * after it is as long; every line of a multi-line border is dashed alike.
     */
    public oz.DoubleList getDashPattern(int index) {
        if (value <= 0.0) {
            return null;
        }
        oz.DoubleList pattern = new oz.DoubleList();
        pattern.add(value);
        pattern.add(value);
        return pattern;
    }
}
