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
}
