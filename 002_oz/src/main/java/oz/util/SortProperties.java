package oz.util;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Properties whose entries are listed, and so stored, in key order.
 */
public class SortProperties extends java.util.Properties {

    public Set<Map.Entry<Object, Object>> entrySet() {
        TreeMap<Object, Object> sorted = new TreeMap<Object, Object>();
        for (Map.Entry<Object, Object> e : super.entrySet()) {
            sorted.put(e.getKey(), e.getValue());
        }
        return Collections.unmodifiableSet(sorted.entrySet());
    }
}
