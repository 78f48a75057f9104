package oz.client.shape;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oz.IntHolder;
import oz.client.ClientInfo;
import oz.client.FontFactory;
import oz.client.data.DataTable;
import oz.client.graphics.ColorUtil;

/**
 * A pivot (cross-tab) shape: a grid whose rows are the values of its row items' fields in its
 * data, its columns those of its column items' fields, each cell the summary of its field over
 * the data rows of the cell; a cell without rows shows as the blank type says. Its settings and
 * items are kept in its property table, so copies and saved pages keep them.
 */
public class PivotComponent extends ButtonElement {

    public PivotComponent() {
        super();
    }

    public PivotComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A pivot read from a report stream, as writeTo wrote it.
     */
    public PivotComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
        setItems(properties.getString(2359318), properties.getString(2359319));
    }

    /**
     * Sets the row and the column items: the fields of each, a comma list; an item is named by
     * its field.
     */
    public void setItems(String rowFields, String colFields) {
        properties = properties.with(2359318, (Object)rowFields).with(2359319, (Object)colFields);
        rowItems = items(rowFields.split(","), 0);
        colItems = items(colFields.split(","), 0);
    }

    private ItemNode items(String[] fields, int from) {
        if (from >= fields.length || fields[from].trim().length() == 0) {
            return null;
        }
        ShapeItem item = new ShapeItem(owner);
        item.setName(fields[from].trim());
        item.setFieldName(fields[from].trim());
        return new ItemNode(item, items(fields, from + 1));
    }

    /**
     * The pivot's own summary type (SetPivotSummaryType: 1 Sum, 2 Max, 3 Min, 4 Avg, 0 Default).
     */
    @Override
    public int getSummaryType() {
        return properties.getInt(2359320);
    }

    @Override
    public void setSummaryType(int summaryType) {
        properties = properties.with(2359320, summaryType);
    }

    /**
     * 0: not text; the exports draw the grid as a picture.
     */
    @Override
    public int getContentType() {
        return 0;
    }

    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        DataTable data = pivotData();
        List<String[]> rows = keys(data, rowItems);
        List<String[]> cols = keys(data, colItems);
        double w = width / (cols.size() + 1);
        double h = height / (rows.size() + 1);
        ClientInfo info = getFontInfo();
        Font font = FontFactory.createFont(info.getFontName(), info.getFontStyle(), info.getFontSize());
        FontMetrics metrics = util.getFontMetrics(font);
        for (int r = -1; r < rows.size(); r++) {
            for (int c = -1; c < cols.size(); c++) {
                double x = ox + (c + 1) * w;
                double y = oy + (r + 1) * h;
                String text = r < 0 ? (c < 0 ? "" : String.join(" ", cols.get(c))) : c < 0 ? String.join(" ", rows.get(r)) : null;
                if (text == null && count(data, rows.get(r), cols.get(c)) > 0) {
                    text = new java.text.DecimalFormat("#,##0.##").format(getSummary("", rows.get(r), cols.get(c)));
                } else if (text == null) {
                    // a cell without rows: 6 zero, 7 dash, 2 slash, 3 backslash, 4 cross; else empty
                    int blank = getBlankType();
                    text = blank == 6 ? "0" : blank == 7 ? "-" : "";
                    if (blank == 2 || blank == 4)
                        util.drawLine(x, y + h, x + w, y, getForegroundColor(), 0.5);
                    if (blank == 3 || blank == 4)
                        util.drawLine(x, y, x + w, y + h, getForegroundColor(), 0.5);
                }
                util.drawOutline(x, y, w, h, getLineColor(), Math.max(getLineWidth(), 0.5), null);
                util.drawString(text, x + (w - metrics.stringWidth(text)) / 2, y + (h - metrics.getHeight()) / 2 + metrics.getAscent(),
                        font, getForegroundColor());
            }
        }
    }

    /** the values of the fields of items in data's rows, each combination once in the order met; one empty key without items */
    private static List<String[]> keys(DataTable data, ItemNode items) {
        int n = 0;
        for (ItemNode node = items; node != null; node = node.next()) {
            n++;
        }
        int[] columns = data == null ? null : columns(data, items, n);
        Map<List<String>, String[]> keys = new LinkedHashMap<List<String>, String[]>();
        for (int row = 0; n > 0 && columns != null && row < data.getRowCount(0); row++) {
            String[] key = new String[n];
            for (int i = 0; i < n; i++) {
                key[i] = String.valueOf(data.getValue(0, row, columns[i]));
            }
            keys.putIfAbsent(Arrays.asList(key), key);
        }
        return keys.isEmpty() ? java.util.Collections.singletonList(new String[0]) : new ArrayList<String[]>(keys.values());
    }

    /** the number of data rows whose row and column item fields hold rowLabels and colLabels */
    private int count(DataTable data, String[] rowLabels, String[] colLabels) {
        int[] rowColumns = columns(data, rowItems, rowLabels.length);
        int[] colColumns = columns(data, colItems, colLabels.length);
        int count = 0;
        for (int row = 0; data != null && row < data.getRowCount(0); row++) {
            if (matches(data, row, rowColumns, rowLabels) && matches(data, row, colColumns, colLabels)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getScriptClassName() {
        return "OZCVShapeCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getBlankType() {
        return properties.getInt(2359317);
    }

    public void setBlankType(int blankType) {
        properties = properties.with(2359317, blankType);
    }

    /**
     * The pivot's current data row: the row it was laid out on (Node.place) when laid out over its
     * data, else the first.
     */
    public int getRowIndex() {
        return layoutRows != null && layoutData == pivotData() ? layoutRows[2] : rowIndex;
    }

    private int rowIndex;

    /** the row and column items of the pivot, as linked lists */
    public ItemNode rowItems;
    public ItemNode colItems;

    /**
     * The label of the column pivot at level for the current cell: the value, in the pivot's
     * current data row, of the field of column item level (1 for the first item); "" when there
     * is no such item or row.
     */
    public String getColPivot(int level) {
        return labelAt(colItems, level);
    }

    /**
     * The label of the row pivot at level for the current cell: the value, in the pivot's
     * current data row, of the field of row item level (1 for the first item); "" when there is
     * no such item or row.
     */
    public String getRowPivot(int level) {
        return labelAt(rowItems, level);
    }

    /**
     * The summary named summary at the row and column labels given: over the data rows whose row
     * item fields (level 1 first) hold rowLabels and whose column item fields hold colLabels, the
     * Sum, Max, Min or Avg of the pivot's field (another name: the pivot's summary type,
     * SetPivotSummaryType, Default being Sum); values that are no number are left out, no row
     * gives 0. -1 when the labels name more levels than the pivot has.
     */
    public double getSummary(String summary, String[] rowLabels, String[] colLabels) {
        DataTable data = pivotData();
        if (data == null || getFieldName().length() == 0) {
            return 0;
        }
        int[] rowColumns = columns(data, rowItems, rowLabels.length);
        int[] colColumns = columns(data, colItems, colLabels.length);
        if (rowColumns == null || colColumns == null) {
            return -1;
        }
        int column = data.getColumnIndex(data.getFieldIndex(getFieldName()));
        int type = summary.equals("Sum") ? 1 : summary.equals("Max") ? 2 : summary.equals("Min") ? 3
                : summary.equals("Avg") ? 4 : getSummaryType();
        double result = type == 2 ? Double.NEGATIVE_INFINITY : type == 3 ? Double.POSITIVE_INFINITY : 0.0;
        int count = 0;
        for (int row = 0; row < data.getRowCount(0); row++) {
            if (!matches(data, row, rowColumns, rowLabels) || !matches(data, row, colColumns, colLabels)) {
                continue;
            }
            double value;
            try {
                value = Double.parseDouble(String.valueOf(data.getValue(0, row, column)).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            count++;
            result = type == 2 ? Math.max(result, value) : type == 3 ? Math.min(result, value) : result + value;
        }
        if (count == 0) {
            return 0;
        }
        return type == 4 ? result / count : result;
    }

    /**
     * The data the pivot sums up: its own data set, else the data of the band it lies in; null
     * when it has none.
     */
    private DataTable pivotData() {
        if (getDataSetName().length() != 0 && marker != null) {
            return (DataTable)marker.findDataSet(getOdiName(), getDataSetName());
        }
        return resolveTable(new IntHolder(0));
    }

    /** the field of item level (1 for the first) of items, or null */
    private static String fieldAt(ItemNode items, int level) {
        int i = 1;
        for (ItemNode node = items; node != null; node = node.next(), i++) {
            if (i == level) {
                return node.getItem() == null ? null : node.getItem().getFieldName();
            }
        }
        return null;
    }

    private String labelAt(ItemNode items, int level) {
        String field = fieldAt(items, level);
        DataTable data = pivotData();
        if (field == null || field.length() == 0 || data == null || !data.isValidRow(0, getRowIndex())) {
            return "";
        }
        Object value = data.getValue(0, getRowIndex(), data.getColumnIndex(data.getFieldIndex(field)));
        return value == null ? "" : value.toString();
    }

    /** the data columns of the first count items, or null when there are fewer items with a field */
    private static int[] columns(DataTable data, ItemNode items, int count) {
        int[] columns = new int[count];
        for (int i = 0; i < count; i++) {
            String field = fieldAt(items, i + 1);
            if (field == null || field.length() == 0) {
                return null;
            }
            columns[i] = data.getColumnIndex(data.getFieldIndex(field));
        }
        return columns;
    }

    private static boolean matches(DataTable data, int row, int[] columns, String[] labels) {
        for (int i = 0; i < columns.length; i++) {
            if (!labels[i].equals(String.valueOf(data.getValue(0, row, columns[i])))) {
                return false;
            }
        }
        return true;
    }
}
