package oz.viewer.navigation;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import oz.DateHolder;
import oz.OZByteArray;
import oz.base.storage.ReportStorage;
import oz.base.storage.StorageNames;
import oz.engine.data.DataModule;
import oz.viewer.error.ReportException;

/**
 * The client cache of a report's data sets: kept in memory, in files, or both (the server info's
 * client cache type), each cache entry a document storage under its key. A cached data set is
 * the entry DATA_ENTRY of the root folder ("") of its storage, the bytes DataModule.write wrote.
 * The storage of currentKey is the opened document's: the data sets it was saved with are its
 * entries <currentName>/datacache/<key as an entry name>, as exportTo writes them.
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
        // Entries of both cache types are kept as storages here once read.
        String name = (String) key.value;
        byte[] data = read(name);
        if (data.length == 0)
            throw new ReportException("the data set is not in the cache: " + name);
        if (keep)
            read.add(name);
        stream.value = new CJDataInputStream(new ByteArrayInputStream(data));
    }

    /** the bytes cached under key, else those the opened document saved under it; empty for none */
    private byte[] read(String key) {
        ReportStorage storage = getStorage(key);
        if (storage != null)
            return storage.read("", DATA_ENTRY);
        ReportStorage document = getStorage(currentKey);
        return document == null ? new byte[0] : document.read(currentName + "/datacache", StorageNames.toEntryName(key));
    }

    /**
     * The data module cached under key (or saved under it with the opened document), or null.
     */
    public DataModule find(String key) throws IOException {
        byte[] data = read(key);
        return data.length == 0 ? null : DataModule.read(new CJDataInputStream(new ByteArrayInputStream(data)));
    }

    /**
     * Keeps module as the data set cached under key.
     */
    public void put(String key, DataModule module) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        module.write(new CJDataOutputStream(bytes));
        ReportStorage storage = new ReportStorage();
        storage.write("", DATA_ENTRY, new OZByteArray(bytes.toByteArray()));
        putStorage(key, storage);
    }

    /**
     * Copies the cached data sets into target under reportName; all: every entry, not only the
     * ones read.
     */
    public void exportTo(ReportStorage target, String reportName, boolean all) {
        for (Map.Entry<String, ReportStorage> entry : storages.entrySet()) {
            byte[] data = entry.getValue().read("", DATA_ENTRY);
            if (data.length > 0 && (all || read.contains(entry.getKey())))
                target.write(reportName + "/datacache", StorageNames.toEntryName(entry.getKey()), new OZByteArray(data));
        }
        for (String key : read) {
            byte[] data = storages.containsKey(key) ? new byte[0] : read(key);
            if (data.length > 0)
                target.write(reportName + "/datacache", StorageNames.toEntryName(key), new OZByteArray(data));
        }
    }

    /** the entry of a cached data set in its storage */
    public static final String DATA_ENTRY = "dataset.sdm";

    /** the keys of the data sets read and kept (load) */
    private final Set<String> read = new LinkedHashSet<String>();

    /** the data sets a report reads are kept in memory (Marker.dataModules) unless the server info names a type */
    private String type = "memory";
    private String currentName = "";
    private final Map<String, ReportStorage> storages = new HashMap<String, ReportStorage>();
}
