package oz.engine.data;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import java.io.IOException;
import oz.ObjectList;

/**
 * One data set of a data module: its field names and its rows of text values.
 */
public class DataColumn {
    public DataColumn(String name, String[] fieldNames) {
        this.name = name;
        this.fieldNames = fieldNames.clone();
    }

    public String getName() {
        return name;
    }

    public int getFieldCount() {
        return fieldNames.length;
    }

    public String getFieldName(int index) {
        return fieldNames[index];
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The values of row index (from 0), in field order.
     */
    public String[] getRowValues(int index) {
        return (String[]) rows.get(index);
    }

    /**
     * Appends a row of values in field order.
     */
    public void addRow(String[] values) {
        rows.add(values.clone());
    }

    /**
     * A cursor over the rows, before the first; the index is not used.
     */
    public DataRow getRow(int index) {
        return new DataRow(this);
    }

    /**
     * The name, the field names, then the rows.
     */
    void write(CJDataOutputStream out) throws IOException {
        out.writeString(name);
        out.writeInt(fieldNames.length);
        for (int i = 0; i < fieldNames.length; i++)
            out.writeString(fieldNames[i]);
        out.writeInt(rows.size());
        for (int r = 0; r < rows.size(); r++) {
            String[] row = (String[]) rows.get(r);
            for (int i = 0; i < fieldNames.length; i++)
                out.writeString(i < row.length ? row[i] : "");
        }
    }

    static DataColumn read(CJDataInputStream in) throws IOException {
        String name = in.readString();
        String[] fields = new String[in.readInt()];
        for (int i = 0; i < fields.length; i++)
            fields[i] = in.readString();
        DataColumn set = new DataColumn(name, fields);
        int n = in.readInt();
        for (int r = 0; r < n; r++) {
            String[] row = new String[fields.length];
            for (int i = 0; i < fields.length; i++)
                row[i] = in.readString();
            set.rows.add(row);
        }
        return set;
    }

    private final String name;
    private final String[] fieldNames;
    private final ObjectList rows = new ObjectList(String[].class);
}
