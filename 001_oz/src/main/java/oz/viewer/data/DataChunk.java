package oz.viewer.data;

/**
 * A part of a larger block of data, kept apart so it can be read on its own: its bytes and
 * length.
 */
public class DataChunk {
    public DataChunk(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    private final byte[] data;
    private final int length;
}
