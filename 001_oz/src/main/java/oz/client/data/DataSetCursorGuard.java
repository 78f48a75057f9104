package oz.client.data;

/**
 * Keeps the cursor of one source of a data set while a value is read: release puts the cursor
 * back where it was when the guard was made.
 */
public class DataSetCursorGuard {

    private final DataSetMark mark;

    public DataSetCursorGuard(DataSet dataSet, int source) {
        mark = new DataSetMark(dataSet, source);
    }

    public void release() {
        mark.restore();
    }
}
