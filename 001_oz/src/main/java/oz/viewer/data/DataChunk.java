package oz.viewer.data;

import oz.viewer.cache.PageData;

/**
 * A part of a larger block of data, kept apart so it can be read on its own: its bytes and
 * length. The input index of a document's report is kept in chunks, one per revision: chunk k
 * holds the values of revision k ("report{k+1}.input"), record is that revision's history record.
 */
public class DataChunk {
    public DataChunk(byte[] data, int length) {
        this(data, length, null);
    }

    public DataChunk(byte[] data, int length, PageData record) {
        this.data = data;
        this.length = length;
        this.record = record;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    /**
     * The history record of the revision the chunk holds, or null.
     */
    public PageData getRecord() {
        return record;
    }

    private final byte[] data;
    private final int length;
    private final PageData record;
}
