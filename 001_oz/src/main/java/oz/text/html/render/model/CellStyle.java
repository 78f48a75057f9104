package oz.text.html.render.model;

import oz.ObjectList;
import oz.b.html.render.RenderOptions;
import oz.client.Point2;
import oz.report.html.render.model.RowModel;

/**
 * The table model of an HTML TABLE: its rows of cells, size, borders, spacing, padding and
 * colours. Size types are those of StyleValues.getUnit: 1 auto, 2 absolute, 3 percent. The
 * border mode is 0 default, 1 inherit, 2 collapse, 3 separate.
 */
public class CellStyle {
    private final RenderOptions font = new RenderOptions();
    private final ObjectList rows = new ObjectList(RowModel.class);
    private RowModel openRow;
    private String id = "";
    private String tag = "";
    private String styleText = "";
    private String caption;
    private double width;
    private int widthType = 1;
    private double height;
    private int heightType = 1;
    private double border;
    private int borderColor;
    private int borderColorLight;
    private int borderColorDark;
    private int borderStyle;
    private int borderMode;
    private int background = -1;
    private Point2 spacing = new Point2(1.0D, 1.0D);
    private double padding;
    private int frame;
    private int rules;
    private int alignment;
    private int verticalAlignment;

    /**
     * A table model with a copy of font as its text style.
     */
    public CellStyle(RenderOptions font) {
        if (font != null) {
            this.font.copyFrom(font);
        }
    }

    public String getId() {
        return id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The table's inline style as written, less the properties already applied.
     */
    public void setStyleText(String styleText) {
        this.styleText = styleText;
    }

    public String getCaption() {
        return caption;
    }

    public void setWidth(double width, int widthType) {
        this.width = width;
        this.widthType = widthType;
    }

    public double getWidth() {
        return width;
    }

    public int getWidthType() {
        return widthType;
    }

    public void setHeight(double height, int heightType) {
        this.height = height;
        this.heightType = heightType;
    }

    public double getHeight() {
        return height;
    }

    public int getHeightType() {
        return heightType;
    }

    /**
     * The width of the table's outer border; 0 for none.
     */
    public void setBorder(double border) {
        this.border = border;
    }

    public double getBorderWidth() {
        return border;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderColorLight(int borderColorLight) {
        this.borderColorLight = borderColorLight;
    }

    public void setBorderColorDark(int borderColorDark) {
        this.borderColorDark = borderColorDark;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public int getBorderMode() {
        return borderMode;
    }

    public void setBorderMode(int borderMode) {
        this.borderMode = borderMode;
    }

    public boolean hasBackground() {
        return background != -1;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * Space between cells: x between columns, y between rows.
     */
    public Point2 getSpacing() {
        return spacing;
    }

    public void setCellSpacing(Point2 spacing) {
        this.spacing = spacing;
    }

    /**
     * Space between a cell's border and its content.
     */
    public double getPadding() {
        return padding;
    }

    public void setCellPadding(double padding) {
        this.padding = padding;
    }

    /**
     * Which outer border sides show, a StyleValues.parseFrame code.
     */
    public void setFrame(int frame) {
        this.frame = frame;
    }

    /**
     * Which inner rules show, a StyleValues.parseRules code.
     */
    public void setRules(int rules) {
        this.rules = rules;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The row at index, or null past the last row.
     */
    public RowModel getRow(int index) {
        return index >= 0 && index < rows.size() ? (RowModel)rows.get(index) : null;
    }

    public void addRow(RowModel row) {
        rows.add(row);
    }

    /**
     * Appends a new row for a TR and makes it the open row.
     */
    public RowModel beginRow() {
        openRow = new RowModel();
        rows.add(openRow);
        return openRow;
    }

    /**
     * The row a TR began last; null before the first TR.
     */
    public RowModel openRow() {
        return openRow;
    }

    /**
     * The last row; null while there is none.
     */
    public RowModel currentRow() {
        return getRow(rows.size() - 1);
    }

    /**
     * A table model with this one's settings and no rows.
     */
    public CellStyle copy() {
        CellStyle copy = new CellStyle(font);
        copy.id = id;
        copy.tag = tag;
        copy.styleText = styleText;
        copy.caption = caption;
        copy.width = width;
        copy.widthType = widthType;
        copy.height = height;
        copy.heightType = heightType;
        copy.border = border;
        copy.borderColor = borderColor;
        copy.borderColorLight = borderColorLight;
        copy.borderColorDark = borderColorDark;
        copy.borderStyle = borderStyle;
        copy.borderMode = borderMode;
        copy.background = background;
        copy.spacing = new Point2(spacing.x, spacing.y);
        copy.padding = padding;
        copy.frame = frame;
        copy.rules = rules;
        copy.alignment = alignment;
        copy.verticalAlignment = verticalAlignment;
        return copy;
    }
}
