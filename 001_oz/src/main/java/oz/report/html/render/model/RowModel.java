package oz.report.html.render.model;

import oz.ObjectList;

/**
 * A table row of the HTML table model: its cells in order, its height and background.
 * Height types are those of StyleValues.getUnit: 1 auto, 2 absolute, 3 percent.
 */
public class RowModel {
    private final ObjectList cells = new ObjectList(CellModel.class);
    private int background = -1;
    private double height;
    private int heightType = 1;
    private int foreground = -1;
    private String styleText = "";

    public void setBackground(int background) {
        this.background = background;
    }

    public void setHeight(double height, int heightType) {
        this.height = height;
        this.heightType = heightType;
    }

    /**
     * Sets an absolute height (type 2).
     */
    public void setHeight(double height) {
        setHeight(height, 2);
    }

    public double getHeight() {
        return height;
    }

    public int getHeightType() {
        return heightType;
    }

    public boolean hasForeground() {
        return foreground != -1;
    }

    public int getForeground() {
        return foreground;
    }

    /**
     * The row's inline style as written, less the properties already applied.
     */
    public void setStyleText(String styleText) {
        this.styleText = styleText;
    }

    public int getCellCount() {
        return cells.size();
    }

    public CellModel getCell(int index) {
        return (CellModel)cells.get(index);
    }

    /**
     * Appends a new cell and returns it.
     */
    public CellModel addCell() {
        CellModel cell = new CellModel();
        cells.add(cell);
        return cell;
    }

    /**
     * The last cell, the one being filled; null in a row without cells.
     */
    public CellModel currentCell() {
        return cells.size() == 0 ? null : (CellModel)cells.get(cells.size() - 1);
    }

    /**
     * A row with this row's settings and no cells.
     */
    public RowModel copy() {
        RowModel copy = new RowModel();
        copy.background = background;
        copy.height = height;
        copy.heightType = heightType;
        copy.foreground = foreground;
        copy.styleText = styleText;
        return copy;
    }
}
