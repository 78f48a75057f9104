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

    /** the table the binding's data is read into, or null */
    public oz.client.data.DataTable dataTable;

    /** parameter values of the binding (name and value) */
    public final oz.engine.AttributeValue values = new oz.engine.AttributeValue();

    /**
     * Where the data comes from: 1 an FX data module, 2 a data service, 0 a data module file.
     */
    public int getSourceType() {
        return sourceType;
    }

    private int sourceType;

    /**
     * The data set the binding reads; empty when not set.
     */
    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName == null ? "" : dataSetName;
    }

    private String dataSetName = "";

    /**
     * Where the binding's data is stored on the server (the data set path); empty when not set.
     */
    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath == null ? "" : storagePath;
    }

    private String storagePath = "";
}
