package doc.layout;

import oz.b.html.render.RenderOptions;
import oz.client.Point2;

/**
 * The part of a table that one layout call placed: column widths, row heights and types, and a
 * cell Style for each placed cell, with the table's border, spacing and colours. Rows are
 * numbered from 0 within the result.
 */
public class TableResult {
    private final String id;
    private final RenderOptions context = new RenderOptions();
    private double padding;
    private Point2 spacing = new Point2(1.0D, 1.0D);
    private double borderWidth;
    private int alignment;
    private int borderColor;
    private int borderStyle;
    private int borderMode;
    private int background = -1;
    private int verticalAlignment;
    private String caption;
    private int rowCount;
    private int columnCount;
    private double[] columnWidths = new double[0];
    private double[] rowHeights = new double[0];
    private int[] rowTypes = new int[0];
    private Style[][] cells = new Style[0][0];

    /**
     * An empty result for the table with the given id.
     */
    public TableResult(String id) {
        this.id = id;
    }

    /**
     * Text options new cell content of this result starts from.
     */
    public RenderOptions getContext() {
        return context;
    }

    public void setPadding(double padding) {
        this.padding = padding;
    }

    /**
     * Padding between a cell's border and its content, on each side.
     */
    public double getCellPadding() {
        return padding;
    }

    public void setSpacing(Point2 spacing) {
        this.spacing = spacing;
    }

    public void setBorderWidth(double borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public void setBorderMode(int borderMode) {
        this.borderMode = borderMode;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Makes the result rows x columns, with zero sizes and no cells.
     */
    public void setSize(int rows, int columns) {
        rowCount = rows;
        columnCount = columns;
        columnWidths = new double[columns];
        rowHeights = new double[rows];
        rowTypes = new int[rows];
        cells = new Style[rows][columns];
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Keeps only the first count rows.
     */
    public void setRowCount(int count) {
        rowCount = Math.min(count, rowHeights.length);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnWidth(int column, double width) {
        columnWidths[column] = width;
    }

    public double getColumnWidth(int column) {
        return columnWidths[column];
    }

    public void setRowHeight(int row, double height) {
        rowHeights[row] = height;
    }

    public double getRowHeight(int row) {
        return rowHeights[row];
    }

    /**
     * Height type of a row: 1 auto, 2 absolute, 3 percent, as the table model gives it.
     */
    public void setRowType(int row, int type) {
        rowTypes[row] = type;
    }

    public int getRowType(int row) {
        return rowTypes[row];
    }

    /**
     * A new Style for the cell at row and column, replacing any there.
     */
    public Style createCell(int row, int column) {
        Style style = new Style();
        cells[row][column] = style;
        return style;
    }

    /**
     * The cell at row and column, or Style.NONE.
     */
    public Style getCell(int row, int column) {
        return cells[row][column];
    }

    public boolean hasCell(int row, int column) {
        return cells[row][column] != Style.NONE;
    }

    public void removeCell(int row, int column) {
        cells[row][column] = Style.NONE;
    }

    /**
     * Height of count rows from row down, with the spacing and border gap between them; rows past
     * the last count nothing. Rows 40 and 30 with spacing 2 and a border give 40 + 30 + 4 = 74.
     */
    public double getSpanHeight(int row, int count) {
        double gap = spacing.y + (borderWidth > 0.0D ? 2.0D : 0.0D);
        double total = 0.0D;
        int end = Math.min(row + count, rowCount);
        for (int i = row; i < end; i++) {
            total += rowHeights[i];
            if (i > row) {
                total += gap;
            }
        }
        return total;
    }

    /**
     * Width of count columns from column on, with the spacing and border gap between them.
     */
    public double getSpanWidth(int column, int count) {
        double gap = spacing.x + (borderWidth > 0.0D ? 2.0D : 0.0D);
        double total = 0.0D;
        int end = Math.min(column + count, columnCount);
        for (int i = column; i < end; i++) {
            total += columnWidths[i];
            if (i > column) {
                total += gap;
            }
        }
        return total;
    }
}
