package oz.cframework.cp.client;

import java.util.HashMap;
import java.util.Map;

/**
 * One data set of a data store, described by its attributes (NAME and the others the data module
 * defines).
 */
public class OZDataSet {

    /**
     * The value of attribute name; "" when it is not set.
     */
    public String getAttr(String name) {
        String value = attributes.get(name);
        return value == null ? "" : value;
    }

    public void setAttr(String name, String value) {
        attributes.put(name, value);
    }

    private final Map<String, String> attributes = new HashMap<String, String>();
}
