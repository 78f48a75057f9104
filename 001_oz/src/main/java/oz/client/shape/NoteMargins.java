package oz.client.shape;

/**
 * A note, with its top and bottom note margins.
 */
public class NoteMargins extends ButtonElement {

    public NoteMargins() {
        super();
    }

    public NoteMargins(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCNoteCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public double getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(double bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    private double bottomMargin;

    public double getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(double topMargin) {
        this.topMargin = topMargin;
    }

    private double topMargin;
}
