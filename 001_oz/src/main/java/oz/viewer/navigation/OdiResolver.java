package oz.viewer.navigation;

import oz.ObjectList;
import oz.client.shape.DataBinding;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.engine.data.DataModule;

/**
 * Resolves the data sets of a report to the ODI items that deliver them.
 */
public class OdiResolver {

    /**
     * The resolver of report index of the document navigator shows.
     */
    public OdiResolver(Navigator navigator, int index) {
        this.navigator = navigator;
        this.index = index;
    }

    /**
     * The name of the ODI item that delivers the data set dataSetName: the data binding of the
     * report that reads it (by its data set name, or a data set of its module of that name); a
     * binding that names no data set reads its whole module, so "" gives the first such binding.
     * dataSetName itself when no binding delivers it.
     */
    public String GetItemName(String dataSetName) {
        LayoutDocument layout = navigator.getLayoutDocument();
        if (layout == null || index >= layout.pages.size())
            return dataSetName;
        Marker report = (Marker) layout.pages.get(index);
        ObjectList bindings = report.getDataBindings();
        for (int i = 0; i < bindings.size(); i++) {
            DataBinding binding = (DataBinding) bindings.get(i);
            if (binding.getDataSetName().equals(dataSetName))
                return binding.getName();
            if (i < report.dataModules.size()) {
                ObjectList names = new ObjectList(String.class);
                ((DataModule) report.dataModules.get(i)).getDataSetNames(names);
                if (java.util.Arrays.asList(names.toArray()).contains(dataSetName))
                    return binding.getName();
            }
        }
        return dataSetName;
    }

    private final Navigator navigator;
    private final int index;
}
