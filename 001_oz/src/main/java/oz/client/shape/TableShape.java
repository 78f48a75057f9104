package oz.client.shape;

/**
 * A table label: a label laid out as a cell of a table (shape type 56); one a template holds has
 * no cells of its own and is drawn as its label.
 */
public class TableShape extends ButtonElement {

    public TableShape() {
        super();
    }

    public TableShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A table label read from a report stream, as writeTo wrote it.
     */
    public TableShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCTableLabelCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands (kept in the property table, so copies and saved pages
    // keep them)

    public int getLeftGroupingCount() {
        return properties.getInt(2359313);
    }

    public void setLeftGroupingCount(int leftGroupingCount) {
        properties = properties.with(2359313, leftGroupingCount);
    }

    public int getRightGroupingCount() {
        return properties.getInt(2359314);
    }

    public void setRightGroupingCount(int rightGroupingCount) {
        properties = properties.with(2359314, rightGroupingCount);
    }

    public boolean isAutoSplit() {
        return properties.getBoolean(2359315);
    }

    public void setAutoSplit(boolean autoSplit) {
        properties = properties.with(2359315, autoSplit);
    }

    public boolean isGrouping() {
        return properties.getBoolean(2359316);
    }

    public void setGrouping(boolean grouping) {
        properties = properties.with(2359316, grouping);
    }

    // ---- members the exporters use ----
    /**
     * Works out the table's columns, rows and cell spans (columnCount, rowCount, cellInfos) from
     * the edges of its cells: every left or right cell edge is a column line, every top or bottom
     * edge a row line (edges closer than half a point are one line).
     */
    public void prepareLayout() {
        columnEdges.clear();
        rowEdges.clear();
        // a table label without cells (as a template holds it) is a table of its one cell
        oz.ObjectList cells = this.cells;
        if (cells.size() == 0) {
            cells = new oz.ObjectList(ButtonElement.class);
            cells.add(this);
        }
        for (int i = 0; i < cells.size(); i++) {
            Shape cell = (Shape) cells.get(i);
            addEdge(columnEdges, cell.getX());
            addEdge(columnEdges, cell.getX() + cell.getWidth());
            addEdge(rowEdges, cell.getY());
            addEdge(rowEdges, cell.getY() + cell.getHeight());
        }
        java.util.Collections.sort(columnEdges);
        java.util.Collections.sort(rowEdges);
        columnCount = Math.max(0, columnEdges.size() - 1);
        rowCount = Math.max(0, rowEdges.size() - 1);
        cellInfos.clear();
        for (int i = 0; i < cells.size(); i++) {
            Shape cell = (Shape) cells.get(i);
            CellInfo info = new CellInfo();
            info.column = edgeIndex(columnEdges, cell.getX());
            info.row = edgeIndex(rowEdges, cell.getY());
            info.columnSpan = Math.max(1, edgeIndex(columnEdges, cell.getX() + cell.getWidth()) - info.column);
            info.rowSpan = Math.max(1, edgeIndex(rowEdges, cell.getY() + cell.getHeight()) - info.row);
            cellInfos.put(cell, info);
        }
    }

    private static void addEdge(java.util.List<Double> edges, double value) {
        if (edgeIndex(edges, value) < 0) {
            edges.add(value);
        }
    }

    private static int edgeIndex(java.util.List<Double> edges, double value) {
        for (int i = 0; i < edges.size(); i++) {
            if (Math.abs(edges.get(i) - value) < 0.5) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The x of column line index (0 the table's left edge), as prepareLayout found it.
     */
    public double getColumnEdge(int index) {
        return columnEdges.get(index);
    }

    /**
     * The y of row line index (0 the table's top edge), as prepareLayout found it.
     */
    public double getRowEdge(int index) {
        return rowEdges.get(index);
    }

    /**
     * Adds a cell: a label at its place on the page; the table's box grows to cover it.
     */
    public void addCell(ButtonElement cell) {
        // The table covers its cells.
        if (cells.size() == 0) {
            setX(cell.getX());
            setY(cell.getY());
            setWidth(cell.getWidth());
            setHeight(cell.getHeight());
        } else {
            double right = Math.max(getX() + getWidth(), cell.getX() + cell.getWidth());
            double bottom = Math.max(getY() + getHeight(), cell.getY() + cell.getHeight());
            setX(Math.min(getX(), cell.getX()));
            setY(Math.min(getY(), cell.getY()));
            setWidth(right - getX());
            setHeight(bottom - getY());
        }
        cells.add(cell);
    }

    /**
     * The cell shapes of the table, labels at their places on the page.
     */
    public final oz.ObjectList cells = new oz.ObjectList(ButtonElement.class);

    private final java.util.List<Double> columnEdges = new java.util.ArrayList<Double>();
    private final java.util.List<Double> rowEdges = new java.util.ArrayList<Double>();

    public int columnCount;
    public int rowCount;

    /**
     * The span of each cell shape that spans several grid slots, by cell shape.
     */
    public final java.util.Map<Shape, CellInfo> cellInfos = new java.util.HashMap<Shape, CellInfo>();
}
