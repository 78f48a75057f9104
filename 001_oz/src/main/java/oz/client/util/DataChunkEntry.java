package oz.client.util;

import oz.viewer.cache.PageData;
import oz.viewer.data.DataChunk;

/**
 * The record of one data chunk of a page's input index (DocumentLoader.loadPageData): the chunk
 * and whether it was read. It is the revision the chunk holds (user, times, milestone of its
 * history record), whose row receives the chunk's values once it is read.
 */
public class DataChunkEntry extends DateTimeValue {
    public DataChunkEntry(DataChunk chunk) {
        super(chunk.getRecord() != null ? chunk.getRecord() : new PageData());
        this.chunk = chunk;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private final DataChunk chunk;
    private boolean loaded;
}
