package oz.base.json;

/**
 * A JSON value. Its kind is given by getType(): 1 object, 2 array, 3 string, 4 number,
 * 5 boolean, 0 null.
 */
public abstract class JsonValue {

    public static final int NULL = 0;
    public static final int OBJECT = 1;
    public static final int ARRAY = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;
    public static final int BOOLEAN = 5;

    public abstract int getType();

    /**
     * The value as text: the string itself, the number or boolean as written; for an object or an
     * array its JSON text.
     */
    public String asString() {
        return toJson();
    }

    /**
     * Same as asString.
     */
    public String asText() {
        return asString();
    }

    /**
     * The value written as JSON text.
     */
    public abstract String toJson();

    @Override
    public String toString() {
        return asString();
    }
}
