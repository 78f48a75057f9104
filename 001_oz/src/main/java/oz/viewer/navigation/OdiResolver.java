package oz.viewer.navigation;

/**
 * Resolves the data sets of a report to the ODI items that deliver them.
 */
public class OdiResolver {

    /**
     * The name of the ODI item that delivers the data set dataSetName.
     */
    public String GetItemName(String dataSetName) {
        throw new UnsupportedOperationException("GAP: data binding engine: name the ODI item that delivers a data set");
    }
}
