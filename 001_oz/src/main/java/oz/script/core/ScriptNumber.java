package oz.script.core;

/**
 * A number value of the template script; its text is the number as written.
 */
public class ScriptNumber {

    public ScriptNumber(double value) {
        this.value = value;
    }

    public double value;

    @Override
    public String toString() {
        return value == Math.rint(value) && !Double.isInfinite(value) ? Long.toString((long)value) : Double.toString(value);
    }
}
