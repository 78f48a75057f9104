package oz.client.shape;

/**
 * A data set of a data module as the template knows it: its name, the data module (ODI) it comes
 * from and the data set name a band is bound to.
 */
public class DataSetInfo {

    public DataSetInfo(String odiName, String name) {
        this.odiName = odiName == null ? "" : odiName;
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public String getODIName() {
        return odiName;
    }

    /**
     * The data set name as a band binding names it: the same as getName.
     */
    public String getDataSetName() {
        return name;
    }

    private final String odiName;
    private final String name;
}
