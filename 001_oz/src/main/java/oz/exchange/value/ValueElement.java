package oz.exchange.value;

/**
 * One element of an exchanged value, made by ValueEncoder.create.
 */
public class ValueElement extends DataElement {

    public ValueElement(int kind, int type) {
        super(type);
        this.kind = kind;
    }

    /**
     * The element kind given to ValueEncoder.create (1 a column value).
     */
    public int getKind() {
        return kind;
    }

    private final int kind;
}
