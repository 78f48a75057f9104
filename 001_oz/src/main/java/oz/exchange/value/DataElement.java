package oz.exchange.value;

/**
 * One typed value exchanged with a data set: a string, a number of some width, a boolean or a
 * date as a long, or null. A named element is one field of the current row of a data set
 * (DataRow.fetch fills it).
 */
public class DataElement {

    public DataElement(int type) {
        this.type = type;
    }

    /**
     * A string field of a data set row, "" before the first fetch.
     */
    public DataElement(String name) {
        this(12);
        this.name = name;
        this.value = "";
    }

    public String getName() {
        return name;
    }

    /**
     * The java.sql.Types type of the value.
     */
    public int getType() {
        return type;
    }

    /**
     * The value, or null when it is null.
     */
    public Object getValue() {
        return isNull ? null : value;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public void setString(String value) {
        this.value = value;
    }

    public void setShort(short value) {
        this.value = Short.valueOf(value);
    }

    public void setInt(int value) {
        this.value = Integer.valueOf(value);
    }

    public void setLong(long value) {
        this.value = Long.valueOf(value);
    }

    public void setFloat(float value) {
        this.value = Float.valueOf(value);
    }

    public void setDouble(double value) {
        this.value = Double.valueOf(value);
    }

    public void setBoolean(boolean value) {
        this.value = Boolean.valueOf(value);
    }

    private String name = "";
    private final int type;
    private Object value;
    private boolean isNull;
}
