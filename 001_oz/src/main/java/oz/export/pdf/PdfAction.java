package oz.export.pdf;

/**
 * An action object of a PDF document (named action, form submit, go-to, ...). The document
 * gives it its object number when the action is added; next is the action run after it.
 */
public abstract class PdfAction {
    /**
     * The document the action is written into.
     */
    private PdfDocument document;

    /**
     * Object number; 0 until the document gives one.
     */
    protected int objectNumber;

    /**
     * The action run after this one, written as /Next; null for none.
     */
    protected PdfAction next;

    public PdfDocument getDocument() {
        return document;
    }

    /**
     * Called by PdfDocument.addAction.
     */
    void setDocument(PdfDocument value) {
        document = value;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void setNext(PdfAction value) {
        next = value;
    }

    /**
     * Writes the action object into the document.
     */
    public abstract void writeContent();
}
