package oz.cframework.cp.client;

import java.util.HashMap;
import java.util.Map;

import oz.ObjectList;

/**
 * The data information of a data module: its attributes, its data stores and the data set of its
 * parameters.
 */
public class OZDataInfo {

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

    /**
     * The data stores (OZDataStore), in order.
     */
    public ObjectList getDataStoreList() {
        return dataStores;
    }

    public void add(OZDataStore dataStore) {
        dataStores.add(dataStore);
    }

    /**
     * The data store whose NAME is name, or null.
     */
    public OZDataStore getDataStore(String name) {
        for (int i = 0; i < dataStores.size(); i++) {
            OZDataStore store = (OZDataStore)dataStores.get(i);
            if (store.getAttr("NAME").equals(name)) {
                return store;
            }
        }
        return null;
    }

    /**
     * The data set name of the data store storeName, or of any store when storeName is empty;
     * null when there is none.
     */
    public OZDataSet getDataSet(String storeName, String name) {
        for (int i = 0; i < dataStores.size(); i++) {
            OZDataStore store = (OZDataStore)dataStores.get(i);
            if (storeName != null && storeName.length() > 0 && !store.getAttr("NAME").equals(storeName)) {
                continue;
            }
            OZDataSet dataSet = store.getDataSet(name);
            if (dataSet != null) {
                return dataSet;
            }
        }
        return null;
    }

    /**
     * The data set holding the parameters of the data module.
     */
    public OZDataSet getParamterSource() {
        return parameters;
    }

    private final Map<String, String> attributes = new HashMap<String, String>();
    private final ObjectList dataStores = new ObjectList(OZDataStore.class);
    private final OZDataSet parameters = new OZDataSet();
}
