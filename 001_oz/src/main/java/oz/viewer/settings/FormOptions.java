package oz.viewer.settings;

/**
 * Options of the form of a report.
 */
public class FormOptions {
    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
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

    public void setFitPage(boolean fitPage) {
        this.fitPage = fitPage;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    private int documentType;
    private String formName = "";
    private boolean fitPage;
    private boolean fitWidth;
}
