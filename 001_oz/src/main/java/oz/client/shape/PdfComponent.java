package oz.client.shape;

/**
 * A PDF document placed as a report node: shows the pages of a PDF source.
 */
public class PdfComponent extends Node {

    public PdfComponent() {
        super();
    }

    @Override
    public String getScriptClassName() {
        return "OZCPDFDocCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public boolean getRawUrl() {
        return rawUrl;
    }

    private boolean rawUrl;

    public void setSource(String source) {
        this.source = source;
    }

    private String source = "";

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    private String sourceUrl = "";
}
