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
}
