package oz.client.data;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A data table: the data set of a data module, with its master and detail links and its rows
 * loaded per source. A source is ready once it is loaded; getStatus is negative before.
 */
public class DataTable extends ComponentResolution {

    public DataTable(String name) {
        super(name);
    }

    /**
     * The data table this one is a detail of, or null.
     */
    public DataTable getMaster() {
        return master;
    }

    /**
     * True when another data table is a detail of this one.
     */
    public boolean hasDetail() {
        return detailCount > 0;
    }

    /**
     * The name of the source the table's rows come from (a data module name, or "ExtendedData"
     * for rows supplied by the viewer).
     */
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName == null ? "" : sourceName;
    }

    /**
     * The number of rows loaded for source, or -1 when the source is not loaded yet.
     */
    public int getStatus(int source) {
        return loaded.containsKey(source) ? getRowCount(source) : -1;
    }

    /**
     * Makes source ready to read, starting with count rows from row first (0 for all); the rows
     * already added for it stay.
     */
    public void load(int source, int first, int count) throws IOException {
        rowsOf(source);
        loaded.put(source, Boolean.TRUE);
    }

    private DataTable master;
    private int detailCount;
    private String sourceName = "";
    private final Map<Integer, Boolean> loaded = new HashMap<Integer, Boolean>();
}
