package document.ozd.model;

/**
 * The edit protection stored with a document.
 */
public class Protection {
    public Protection(String edits) {
        this.edits = edits;
    }

    /**
     * The protected edits, in the form of the ozd.protectedits setting.
     */
    public String getEdits() {
        return edits;
    }

    private final String edits;
}
