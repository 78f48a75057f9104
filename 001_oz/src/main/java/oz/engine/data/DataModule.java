package oz.engine.data;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import oz.ObjectList;

/**
 * The data of one data definition (ODI): its data sets by name, in order. A report saved as a
 * document keeps the modules it was filled with, and those changed by input (isChanged).
 */
public class DataModule {
    public DataModule() {
    }

    /**
     * Adds the name of every data set to names.
     */
    public void getDataSetNames(ObjectList names) {
        for (String name : dataSets.keySet())
            names.add(name);
    }

    /**
     * The data set of that name, or null.
     */
    public DataColumn getColumn(String name) {
        return dataSets.get(name);
    }

    public void addDataSet(DataColumn dataSet) {
        dataSets.put(dataSet.getName(), dataSet);
    }

    /**
     * Whether the data was changed since it was fetched.
     */
    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Writes the module in the current layout (version 1001).
     */
    public void write(CJDataOutputStream out) throws IOException {
        writeVersioned(out, 1001);
    }

    /**
     * The version, the data set count and each data set (name, field names, rows).
     */
    public void writeVersioned(CJDataOutputStream out, int version) throws IOException {
        out.writeInt(version);
        out.writeInt(dataSets.size());
        for (DataColumn set : dataSets.values())
            set.write(out);
    }

    /**
     * A module written by write or writeVersioned.
     */
    public static DataModule read(CJDataInputStream in) throws IOException {
        DataModule module = new DataModule();
        in.readInt();
        int n = in.readInt();
        for (int i = 0; i < n; i++)
            module.addDataSet(DataColumn.read(in));
        return module;
    }

    private final LinkedHashMap<String, DataColumn> dataSets = new LinkedHashMap<String, DataColumn>();
    private boolean changed;
}
