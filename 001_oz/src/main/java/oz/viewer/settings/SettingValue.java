package oz.viewer.settings;

/**
 * A text setting that can be changed, such as the name of a document.
 */
public class SettingValue {
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    private String value = "";
}
