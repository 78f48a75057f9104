package oz.client.util;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import oz.DateHolder;

/**
 * An ordered list of named text attributes (name=value), such as the parameters of a request or
 * the settings of a repository agent. A name occurs at most once.
 */
public class CJOZAttributeList {
    public CJOZAttributeList() {
    }

    /**
     * Sets the value of name, appending the name when it is new.
     */
    public void put(String name, String value) {
        int i = names.indexOf(name);
        if (i < 0) {
            names.add(name);
            values.add(value);
        } else {
            values.set(i, value);
        }
    }

    /**
     * Puts every attribute of other.
     */
    public void putAll(CJOZAttributeList other) {
        for (int i = 0; i < other.getLength(); i++)
            put(other.getName(i), other.getValue(i));
    }

    /**
     * The value of name, or null.
     */
    public String get(String name) {
        int i = names.indexOf(name);
        return i < 0 ? null : (String) values.get(i);
    }

    /**
     * The position of name, or -1; value (when not null) receives its value.
     */
    public int find(String name, DateHolder value) {
        int i = names.indexOf(name);
        if (i >= 0 && value != null)
            value.value = values.get(i);
        return i;
    }

    public void remove(String name) {
        int i = names.indexOf(name);
        if (i >= 0) {
            names.remove(i);
            values.remove(i);
        }
    }

    public void clear() {
        names.clear();
        values.clear();
    }

    public int getLength() {
        return names.size();
    }

    public String getName(int index) {
        return names.get(index);
    }

    public String getValue(int index) {
        return (String) values.get(index);
    }

    /**
     * The count, then each name and value (writeUTF2).
     */
    public void write(CJDataOutputStream out) throws IOException {
        out.writeInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            out.writeUTF2(names.get(i));
            out.writeUTF2((String) values.get(i));
        }
    }

    /**
     * Replaces the attributes with those written by write.
     */
    public void read(CJDataInputStream in) throws IOException {
        clear();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String name = in.readUTF2();
            put(name, in.readUTF2());
        }
    }

    private final java.util.ArrayList<String> names = new java.util.ArrayList<String>();
    private final java.util.ArrayList<Object> values = new java.util.ArrayList<Object>();
}
