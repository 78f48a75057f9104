package oz.viewer.model;

/**
 * What a saved document (OZD) records of one of its reports: the name it is shown under, the URLs
 * of its form and data definition, and the separator of its parameters.
 */
public class OzdReport {
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public void setOdiUrl(String odiUrl) {
        this.odiUrl = odiUrl;
    }

    /**
     * Separator of the report's parameter texts; "$OZ$" unless the document says otherwise.
     */
    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    private String displayName = "";
    private String formUrl = "";
    private String odiUrl = "";
    private String separator = "$OZ$";
}
