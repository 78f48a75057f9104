package oz.client.shape;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A data module (ODI) a template is bound to, with its data sets by name.
 */
public class DataBinding {

    public DataBinding(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    /** the data sets of the module (DataSetInfo) by name */
    public final Map<String, DataSetInfo> dataSets = new LinkedHashMap<String, DataSetInfo>();

    private final String name;
}
