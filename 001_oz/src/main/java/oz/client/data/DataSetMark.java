package oz.client.data;

/**
 * A saved cursor position of one source of a data set; restore puts the cursor back there.
 */
public class DataSetMark {

    private final DataSet dataSet;
    private final int source;
    private final int row;

    public DataSetMark(DataSet dataSet, int source) {
        this.dataSet = dataSet;
        this.source = source;
        this.row = dataSet.getRowIndex(source);
    }

    /**
     * Moves the cursor of the source back to the saved row.
     */
    public void restore() {
        dataSet.setRowIndex(source, row);
    }
}
