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
     * A label read from a report stream, as writeTo wrote it.
     */
    public MemoShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
        text = reader.readBoolean();
    }

    /**
     * Writes the memo, then whether it holds text.
     */
    @Override
    public void writeTo(common.io.CJDataOutputStream writer, int version) throws java.io.IOException {
        super.writeTo(writer, version);
        writer.writeBoolean(text);
    }

    @Override
    public void writeWithContext(common.io.CJDataOutputStream writer, oz.LookupTable lookup, int version) throws java.io.IOException {
        super.writeWithContext(writer, lookup, version);
        writer.writeBoolean(text);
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
