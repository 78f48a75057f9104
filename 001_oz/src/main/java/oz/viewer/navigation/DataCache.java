package oz.viewer.navigation;

import java.util.HashMap;
import java.util.Map;
import oz.DateHolder;
import oz.base.storage.ReportStorage;

/**
 * The client cache of a report's data sets: kept in memory, in files, or both (the server info's
 * client cache type), each cache entry a document storage under its key.
 */
public class DataCache {

    /**
     * The cache type as the server info names it: "memory", "file", or both.
     */
    public void setType(String type) {
        this.type = type == null ? "" : type.toLowerCase();
    }

    public String getType() {
        return type;
    }

    public boolean isMemoryCache() {
        return type.indexOf("memory") >= 0;
    }

    public boolean isFileCache() {
        return type.indexOf("file") >= 0;
    }

    /** the key of the cache entry read last */
    public String currentKey;

    /**
     * The name of the cache entry read last; empty when none.
     */
    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName == null ? "" : currentName;
    }

    /**
     * The storage of the cache entry key, or null.
     */
    public ReportStorage getStorage(String key) {
        return key == null ? null : storages.get(key);
    }

    public void putStorage(String key, ReportStorage storage) {
        storages.put(key, storage);
    }

    /**
     * Reads the data set cached under key.value and puts a stream of it in stream.value.
     */
    public void load(DateHolder key, DateHolder stream, boolean memory, boolean file, boolean keep) {
        throw new UnsupportedOperationException("GAP: data set cache format: read a cached data set (memory or file cache) as a data stream");
    }

    /**
     * Copies the cached data sets into target under reportName; all: every entry, not only the
     * ones read.
     */
    public void exportTo(ReportStorage target, String reportName, boolean all) {
        throw new UnsupportedOperationException("GAP: data set cache format: copy the cached data sets into the document archive under the report name");
    }

    private String type = "";
    private String currentName = "";
    private final Map<String, ReportStorage> storages = new HashMap<String, ReportStorage>();
}
