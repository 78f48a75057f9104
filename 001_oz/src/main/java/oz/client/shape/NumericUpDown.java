package oz.client.shape;

/**
 * A numeric up-down box (shape type 60).
 */
public class NumericUpDown extends BaseShape {

    public NumericUpDown() {
        super();
    }

    public NumericUpDown(GroupComponent owner) {
        super(owner);
    }

    /**
     * A numeric up-down read from a report stream, as writeTo wrote it.
     */
    public NumericUpDown(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCNumericUpDownCmd";
    }

    /**
     * The smallest value.
     */
    public double getMinVal() {
        return properties.getDouble(1114136);
    }

    public void setMinVal(double value) {
        properties = properties.withWide(1114136, value);
    }

    /**
     * The largest value; 100 when none is set.
     */
    public double getMaxVal() {
        return properties.contains(1114137) ? properties.getDouble(1114137) : 100.0;
    }

    public void setMaxVal(double value) {
        properties = properties.withWide(1114137, value);
    }

    /**
     * The step of the buttons; 1 when none is set.
     */
    public double getIncrement() {
        return properties.contains(1114138) ? properties.getDouble(1114138) : 1.0;
    }

    public void setIncrement(double value) {
        properties = properties.withWide(1114138, value);
    }
}
