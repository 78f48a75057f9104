package oz.engine.data;

import oz.ObjectList;
import oz.exchange.value.DataElement;

/**
 * A cursor over the rows of a data set: fetch(n, elements) puts the values of row n (from 1) into
 * the fields (DataElement) of getElements.
 */
public class DataRow {
    DataRow(DataColumn dataSet) {
        this.dataSet = dataSet;
        elements = new ObjectList(DataElement.class);
        for (int i = 0; i < dataSet.getFieldCount(); i++)
            elements.add(new DataElement(dataSet.getFieldName(i)));
    }

    /**
     * The fields, one DataElement each, in the data set's field order.
     */
    public ObjectList getElements() {
        return elements;
    }

    /**
     * Sets the values of elements to those of row n (1 for the first); false when there is no
     * such row.
     */
    public boolean fetch(int n, ObjectList elements) {
        if (n < 1 || n > dataSet.getRowCount())
            return false;
        String[] row = dataSet.getRowValues(n - 1);
        for (int i = 0; i < elements.size() && i < row.length; i++)
            ((DataElement) elements.get(i)).setString(row[i]);
        return true;
    }

    private final DataColumn dataSet;
    private final ObjectList elements;
}
