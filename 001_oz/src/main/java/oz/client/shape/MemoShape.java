package oz.client.shape;

/**
 * A memo (free text or image note) added to a page at run time.
 */
public class MemoShape extends ButtonElement {

    public MemoShape() {
        super();
    }

    public MemoShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A memo holding text, or an image when text is false.
     */
    public MemoShape(GroupComponent owner, boolean text) {
        super(owner);
        this.text = text;
    }

    /**
     * True for a text memo, false for an image memo.
     */
    public boolean isText() {
        return text;
    }

    private boolean text = true;

    @Override
    public String getScriptClassName() {
        return "OZCOneCmd";
    }
}
