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

    @Override
    public String getScriptClassName() {
        return "OZCOneCmd";
    }
}
