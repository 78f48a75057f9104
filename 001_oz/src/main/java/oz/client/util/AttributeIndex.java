package oz.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import oz.Accessor;
import oz.DateHolder;
import oz.ObjectList;
import oz.client.shape.Shape;
import oz.viewer.cache.PageData;
import oz.viewer.data.DataChunk;

/**
 * The values of a report's input components, kept by component name and context (the output or
 * exchange kind the value was taken for), so they can be saved with a document and put back.
 * <p>
 * The index lists the component names in order; each name's position is its column in the row
 * storages of revisions (DateTimeValue). values maps a name to its ControlValue.
 * <p>
 * Saved layouts, each beginning with an int version: 1001 the names with their values and change
 * times; 1002 the names only (the base of a history, whose values follow in "report1.input" and
 * the revisions in "report2.input", ...). A revision holds, in layout 1001, only the values
 * changed since the one before.
 */
public class AttributeIndex {
    /**
     * A name of the index and its column.
     */
    public static class Entry {
        Entry(String name, int column) {
            this.name = name;
            this.column = column;
        }

        public final String name;
        public final int column;
    }

    public AttributeIndex() {
    }

    /**
     * An index read from in, as written by write.
     */
    public AttributeIndex(CJDataInputStream in, int version) throws IOException {
        read(in, false);
    }

    /**
     * The values by name (ControlValue).
     */
    public Accessor values = new Accessor();

    /**
     * The context (output or exchange kind) the index's values are applied for; 0 for the
     * screen.
     */
    public int context;

    /**
     * Sets which inputs the index keeps: keys and options as the document's settings give them
     * (ozd input keys and options).
     */
    public void init(String keys, String options) {
        this.keys = keys == null ? "" : keys;
        this.options = options == null ? "" : options;
    }

    public String getOptions() {
        return options;
    }

    /**
     * The position of name in the index, or -1.
     */
    public int indexOf(String name) {
        for (int i = 0; i < entries.size(); i++) {
            if (((Entry) entries.get(i)).name.equals(name))
                return i;
        }
        return -1;
    }

    public Entry get(int index) {
        return (Entry) entries.get(index);
    }

    public int size() {
        return entries.size();
    }

    /**
     * Adds name to the index when it is not in it; its position.
     */
    public int add(String name) {
        int i = indexOf(name);
        if (i >= 0)
            return i;
        entries.add(new Entry(name, entries.size()));
        return entries.size() - 1;
    }

    /**
     * The value kept for name, or null.
     */
    public ControlValue getControlValue(String name) {
        return (ControlValue) values.get(name);
    }

    /**
     * Puts the value of name into value.value; false, leaving value as it was, when none is kept.
     */
    public boolean lookup(String name, DateHolder value) {
        ControlValue cv = getControlValue(name);
        if (cv == null)
            return false;
        value.value = cv.value;
        return true;
    }

    /**
     * Sets the value of name, adding name to the index.
     */
    public void put(String name, String value, long updateTime) {
        add(name);
        values.put(name, new ControlValue(value, updateTime));
    }

    /**
     * Makes this index a copy of other: names, values and settings.
     */
    public void copyFrom(AttributeIndex other) {
        entries = new ObjectList(Entry.class);
        for (int i = 0; i < other.entries.size(); i++)
            entries.add(other.entries.get(i));
        values = new Accessor();
        for (Object name : other.values.keySet()) {
            ControlValue cv = (ControlValue) other.values.get(name);
            values.put(name, new ControlValue(cv.value, cv.updateTime));
        }
        keys = other.keys;
        options = other.options;
        versions = new Accessor();
        for (Object name : other.versions.keySet())
            versions.put(name, other.versions.get(name));
    }

    /**
     * The key the value of shape for context is kept under: "<context>:<name>".
     */
    public static String key(Shape shape, int context) {
        return context + ":" + shape.getName();
    }

    /**
     * Keeps value as the value of shape for context, replacing an earlier one.
     */
    public void store(Shape shape, int context, String value) {
        put(key(shape, context), value, System.currentTimeMillis());
    }

    /**
     * Puts the value kept for shape and context into out.value; false, leaving out as it was,
     * when none is kept.
     */
    public boolean load(Shape shape, int context, DateHolder out) {
        return lookup(key(shape, context), out);
    }

    /**
     * Writes the names with their values (layout 1001).
     */
    public void write(CJDataOutputStream out) throws IOException {
        writeValues(out, null);
    }

    /**
     * Writes the names with their values (layout 1001), as AttributeIndex(in, version) reads
     * them.
     */
    public void write(CJDataOutputStream out, int version) throws IOException {
        writeValues(out, null);
    }

    /**
     * Writes the base of a history: the names to out (layout 1002) and the values to outBase
     * (layout 1001). base is the state the values are kept against; it is not needed for a base.
     */
    public void write(CJDataOutputStream out, CJDataOutputStream outBase, AttributeIndex base) throws IOException {
        out.writeInt(1002);
        out.writeInt(entries.size());
        for (int i = 0; i < entries.size(); i++)
            out.writeString(((Entry) entries.get(i)).name);
        writeValues(outBase, null);
    }

    /**
     * Writes, in layout 1001, the values that differ from those of before (all values when
     * before is null).
     */
    public void writeRevision(CJDataOutputStream out, AttributeIndex before) throws IOException {
        writeValues(out, before);
    }

    private void writeValues(CJDataOutputStream out, AttributeIndex before) throws IOException {
        ObjectList names = new ObjectList(String.class);
        for (int i = 0; i < entries.size(); i++) {
            String name = ((Entry) entries.get(i)).name;
            ControlValue cv = getControlValue(name);
            if (cv == null)
                continue;
            ControlValue old = before == null ? null : before.getControlValue(name);
            if (before != null && old != null && equal(old.value, cv.value))
                continue;
            names.add(name);
        }
        out.writeInt(1001);
        out.writeInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            ControlValue cv = getControlValue(name);
            out.writeString(name);
            out.writeString(cv.value);
            out.writeLong(cv.updateTime);
        }
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Reads an index written by write (layout 1001), or the names of a base (1002), replacing
     * the names and values. chunked: the data was written in chunks (see readWithChunk).
     */
    public void read(CJDataInputStream in, boolean chunked) throws IOException {
        entries = new ObjectList(Entry.class);
        values = new Accessor();
        readInto(in, null);
    }

    /**
     * Reads a base: the names from in (layout 1002, or 1001 with values) and the values of the
     * first revision from base. pd and revision (when not null) are that revision's record and
     * row: the row receives the values by column.
     */
    public void readBase(CJDataInputStream in, CJDataInputStream base, PageData pd, DateTimeValue revision) throws IOException {
        read(in, false);
        readInto(base, revision);
    }

    /**
     * Reads the values changed by a revision (layout 1001) over the current ones; row (when not
     * null) receives them by column.
     */
    public void readRevision(CJDataInputStream in, DateTimeValue row, int revision) throws IOException {
        readInto(in, row);
    }

    private void readInto(CJDataInputStream in, CJOZRowStorage row) throws IOException {
        int version = in.readInt();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String name = in.readString();
            int column = add(name);
            if (version == 1002)
                continue;
            String value = in.readString();
            long time = in.readLong();
            values.put(name, new ControlValue(value, time));
            if (row != null)
                row.texts.put(column, value);
        }
    }

    /**
     * Writes the values to out (layout 1001) and to outVersions the revision each value last
     * changed in: the count of revisions, then per name its revision. A value that differs from
     * before's changes in revision revisions + 1.
     */
    public void writeVersioned(CJDataOutputStream out, CJDataOutputStream outVersions, AttributeIndex before,
            int revisions) throws IOException {
        writeValues(out, null);
        outVersions.writeInt(revisions + 1);
        outVersions.writeInt(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            String name = ((Entry) entries.get(i)).name;
            ControlValue cv = getControlValue(name);
            ControlValue old = before == null ? null : before.getControlValue(name);
            Object kept = versions.get(name);
            int version = kept == null ? 1 : ((Integer) kept).intValue();
            if (cv != null && (old == null || !equal(old.value, cv.value)))
                version = revisions + 1;
            versions.put(name, Integer.valueOf(version));
            outVersions.writeString(name);
            outVersions.writeInt(version);
        }
    }

    /**
     * Reads what writeVersioned wrote: the values from in, the revisions from inVersions.
     */
    public void readVersioned(CJDataInputStream in, CJDataInputStream inVersions) throws IOException {
        read(in, false);
        versions = new Accessor();
        inVersions.readInt();
        int n = inVersions.readInt();
        for (int i = 0; i < n; i++) {
            String name = inVersions.readString();
            versions.put(name, Integer.valueOf(inVersions.readInt()));
        }
    }

    /**
     * Reads the index from in and its first data chunk from chunkStream, as a page's history
     * entry holds it in parts: the names (layout 1002, or 1001 with values) and the values of the
     * first revision (chunk 0, "report1.input"), which entry's row receives; entry is read.
     */
    public void readIncremental(CJDataInputStream in, CJDataInputStream chunkStream, DataChunk chunk,
            DataChunkEntry entry) throws IOException {
        readBase(in, chunkStream, chunk.getRecord(), entry);
        entry.setLoaded(true);
    }

    /**
     * Reads the index-th further data chunk: the values revision index changed (layout 1001) over
     * the current ones, which entry's row receives; entry is read.
     */
    public void readChunk(CJDataInputStream in, DataChunkEntry entry, int index) throws IOException {
        readRevision(in, entry, index);
        entry.setLoaded(true);
    }

    /**
     * Reads the index from in together with its first chunk (the values of the first revision)
     * from chunkStream.
     */
    public void readWithChunk(CJDataInputStream in, CJDataInputStream chunkStream) throws IOException {
        readBase(in, chunkStream, null, null);
    }

    private ObjectList entries = new ObjectList(Entry.class);
    private Accessor versions = new Accessor();
    private String keys = "";
    private String options = "";
}
