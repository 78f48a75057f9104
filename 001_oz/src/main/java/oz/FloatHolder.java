package oz;

/**
 * A mutable float, used where a method hands a result back through a parameter.
 */
public class FloatHolder {
    public FloatHolder(float value) {
        this.value = value;
    }

    public float value;
}
