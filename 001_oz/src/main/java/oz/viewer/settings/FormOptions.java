/*
 * Holds a report's form options: a document type, a form name and two fit flags, of which only the
 * name can be changed.
 */
package oz.viewer.settings;

/**
 * Options of the form of a report.
 */
public class FormOptions {
    public int getDocumentType() {
        return documentType;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public boolean isFitPage() {
        return fitPage;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    private int documentType;
    /**
     * Starts empty rather than null.
     */
    private String formName = "";
    private boolean fitPage;
    private boolean fitWidth;
}
