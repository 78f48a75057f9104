package oz.cframework.cp.client;

import java.util.HashMap;
import java.util.Map;

import oz.ObjectList;

/**
 * A data store of a data module: its attributes and its data sets, in order.
 */
public class OZDataStore {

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
     * The data sets (OZDataSet), in order.
     */
    public ObjectList getDataSetList() {
        return dataSets;
    }

    public void addSet(OZDataSet dataSet) {
        dataSets.add(dataSet);
    }

    /**
     * The data set whose NAME is name, or null.
     */
    public OZDataSet getDataSet(String name) {
        for (int i = 0; i < dataSets.size(); i++) {
            OZDataSet dataSet = (OZDataSet)dataSets.get(i);
            if (dataSet.getAttr("NAME").equals(name)) {
                return dataSet;
            }
        }
        return null;
    }

    /**
     * Removes the data set whose NAME is name; false when there is none.
     */
    public boolean removeSet(String name) {
        for (int i = 0; i < dataSets.size(); i++) {
            if (((OZDataSet)dataSets.get(i)).getAttr("NAME").equals(name)) {
                ObjectList kept = new ObjectList(OZDataSet.class);
                for (int j = 0; j < dataSets.size(); j++) {
                    if (j != i) {
                        kept.add(dataSets.get(j));
                    }
                }
                dataSets = kept;
                return true;
            }
        }
        return false;
    }

    public void removeSetALL() {
        dataSets = new ObjectList(OZDataSet.class);
    }

    private final Map<String, String> attributes = new HashMap<String, String>();
    private ObjectList dataSets = new ObjectList(OZDataSet.class);
}
