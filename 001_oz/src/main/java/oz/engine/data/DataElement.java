package oz.engine.data;

/**
 * One field of the current row of a data set (DataRow.fetch fills it).
 */
public class DataElement {
    public DataElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The field's value in the fetched row, "" before the first fetch.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private final String name;
    private String value = "";
}
