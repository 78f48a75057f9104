package oz.client.shape;

/**
 * The saved bytes of one page's shapes (Page.write), as a report archive stores them.
 */
public class ShapeData {
    public ShapeData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    private final byte[] data;
}
