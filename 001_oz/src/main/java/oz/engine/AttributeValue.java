package oz.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import oz.ObjectList;
import oz.value.NamedValue;

/**
 * An ordered list of named values (NamedValue): the parameters of a data request, of a report
 * template or of a page. A name occurs at most once.
 */
public class AttributeValue {
    public AttributeValue() {
    }

    /**
     * A copy of other.
     */
    public AttributeValue(AttributeValue other) {
        for (int i = 0; i < other.size(); i++)
            put(other.get(i).name, other.get(i).value);
    }

    /**
     * The entries of table (names and values as text).
     */
    public AttributeValue(Hashtable table) {
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            put(String.valueOf(key), String.valueOf(table.get(key)));
        }
    }

    /**
     * Sets the value of name, appending the name when it is new.
     */
    public void put(String name, String value) {
        for (int i = 0; i < entries.size(); i++) {
            NamedValue nv = (NamedValue) entries.get(i);
            if (nv.name.equals(name)) {
                nv.value = value;
                return;
            }
        }
        entries.add(new NamedValue(name, value));
    }

    public NamedValue get(int index) {
        return (NamedValue) entries.get(index);
    }

    /**
     * The value of name, or null.
     */
    public String get(String name) {
        for (int i = 0; i < entries.size(); i++) {
            NamedValue nv = (NamedValue) entries.get(i);
            if (nv.name.equals(name))
                return nv.value;
        }
        return null;
    }

    public int size() {
        return entries.size();
    }

    /**
     * Same as size.
     */
    public int getCount() {
        return entries.size();
    }

    private final ObjectList entries = new ObjectList(NamedValue.class);

    /**
     * The names and values of map, each as text.
     */
    public AttributeValue(oz.Accessor map) {
        for (Object key : map.keySet())
            put(String.valueOf(key), String.valueOf(map.get(key)));
    }
}
