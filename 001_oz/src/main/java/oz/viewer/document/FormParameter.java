package oz.viewer.document;

/**
 * Form parameters of a report: name and value pairs.
 */
public class FormParameter {

    public FormParameter() {
    }

    public FormParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gives target the name and value of this parameter.
     */
    public void copyTo(FormParameter target) {
        target.name = name;
        target.value = value;
    }

    private String name = "";
    private String value = "";
}
