package oz.viewer.view;

/**
 * A form field bound to a data set field.
 */
public class FieldBinding {

    public FieldBinding(int pageIndex, String dataSetName, String fieldName) {
        this.pageIndex = pageIndex;
        this.dataSetName = dataSetName;
        this.fieldName = fieldName;
    }

    /**
     * Index of the form (page) the field is on.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private final int pageIndex;
    private final String dataSetName;
    private final String fieldName;
    private String value = "";
}
