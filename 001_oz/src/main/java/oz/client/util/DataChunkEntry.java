package oz.client.util;

import oz.viewer.data.DataChunk;

/**
 * The record of one data chunk of a page's input index (DocumentLoader.loadPageData): the chunk
 * and whether it was read.
 */
public class DataChunkEntry {
    public DataChunkEntry(DataChunk chunk) {
        this.chunk = chunk;
    }

    public DataChunk getChunk() {
        return chunk;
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
