package oz.export.pdf;

/**
 * A link on a page: to a URI, or through a go-to action to a page of the document.
 */
public class LinkAnnotation extends CustomAnnotation {
    private String uri;
    private PdfAction action;

    public LinkAnnotation(PdfPage parent) {
        super(parent);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String value) {
        uri = value;
    }

    public PdfAction getAction() {
        return action;
    }

    /**
     * Adds the action to the document and links to it.
     */
    public void setAction(PdfAction value) {
        if (value != null) {
            getPage().getDocument().addAction(value);
            action = value;
        }
    }
}
