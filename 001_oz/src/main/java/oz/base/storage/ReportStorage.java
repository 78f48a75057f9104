package oz.base.storage;

import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import oz.DataSink;
import oz.OZ;
import oz.OZByteArray;

/**
 * The entries of a saved document (OZD): per folder (one folder per saved report, e.g.
 * "/OZREPORT0/@form", and system folders such as "/@oz_system/ozreport3.0") the named entries
 * ("report.input", "report.history", "startup.confw", ...) and their bytes. A storage also has a
 * name and a path, under which a viewer may share it between documents.
 */
public class ReportStorage {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public ReportStorage() {
        this("");
    }

    public ReportStorage(String name) {
        this.name = name;
        this.id = NEXT_ID.getAndIncrement();
    }

    /**
     * Identifies the storage among those of a viewer; never 0.
     */
    public int id;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * @param local true when the path names a local file
     */
    public void setPath(String path, boolean local) {
        this.path = path;
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * The bytes of the entry, or an empty array when there is none (never null).
     */
    public byte[] read(String folder, String entry) {
        LinkedHashMap<String, byte[]> entries = folders.get(folder);
        byte[] data = entries == null ? null : entries.get(entry);
        return data == null ? new byte[0] : data.clone();
    }

    /**
     * Stores the bytes of data as the entry, replacing an earlier one.
     */
    public void write(String folder, String entry, OZByteArray data) {
        LinkedHashMap<String, byte[]> entries = folders.get(folder);
        if (entries == null) {
            entries = new LinkedHashMap<String, byte[]>();
            folders.put(folder, entries);
        }
        entries.put(entry, data.toArray());
    }

    public void remove(String folder, String entry) {
        LinkedHashMap<String, byte[]> entries = folders.get(folder);
        if (entries != null)
            entries.remove(entry);
    }

    /**
     * The position of the entry within its folder, or -1 when there is none.
     */
    public int indexOf(String folder, String entry) {
        LinkedHashMap<String, byte[]> entries = folders.get(folder);
        if (entries == null)
            return -1;
        int i = 0;
        for (String name : entries.keySet()) {
            if (name.equals(entry))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * The folders, in the order they were first written.
     */
    public String[] getFolders() {
        return folders.keySet().toArray(new String[0]);
    }

    /**
     * Writes the storage's identity for a document's init data, as readInitData reads it back:
     * the id, the path and its local flag, the name and the shared flag.
     */
    public void write(CJDataOutputStream stream, int version) throws IOException {
        stream.writeInt(id);
        stream.writeUTF2(path);
        stream.writeBoolean(local);
        stream.writeUTF2(name);
        stream.writeBoolean(shared);
    }

    /**
     * The password the document was opened or is saved with, "" when none.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    /**
     * Whether the document in data, read from its position, is encrypted.
     */
    public boolean isEncrypted(OZByteArray data) {
        DocumentArchive header = DocumentArchive.parse(data);
        return header != null && header.isEncrypted();
    }

    /**
     * Moves data's position to the start of the report archive (zcf) inside a document; false
     * when there is none.
     */
    public boolean seekZcf(OZByteArray data) {
        DocumentArchive header = DocumentArchive.parse(data);
        if (header == null)
            return false;
        data.setPosition(header.bodyOffset);
        return true;
    }

    /**
     * Writes the storage as a document (OZD) to out, encrypted with password when it is not
     * empty.
     */
    public void save(DataSink out, String password) throws IOException {
        DocumentArchive.write(this, out, password, "", false);
    }

    /**
     * Takes the export configuration text of the settings into the entries.
     */
    public void apply(String config) {
        if (config != null && config.length() > 0)
            write(SYSTEM_FOLDER, "custom.confw", new OZByteArray(OZ.decode(config)));
    }

    /**
     * The names of the entries of folder, in the order they were first written.
     */
    public String[] getEntries(String folder) {
        LinkedHashMap<String, byte[]> entries = folders.get(folder);
        return entries == null ? new String[0] : entries.keySet().toArray(new String[0]);
    }

    /** the folder of the document's own settings (custom.confw) */
    public static final String SYSTEM_FOLDER = "/@oz_system/ozreport3.0";

    private String name;
    private String path = "";
    private boolean local;
    private boolean shared;
    private String password = "";
    private final LinkedHashMap<String, LinkedHashMap<String, byte[]>> folders =
            new LinkedHashMap<String, LinkedHashMap<String, byte[]>>();
}
