package oz.report.html.render.model;

import oz.OZ;
import oz.b.html.render.RenderOptions;
import oz.b.html.render.StyleValues;
import oz.client.graphics.ColorUtil;
import oz.text.html.render.model.CellContent;

/**
 * A table cell of the HTML table model: its content, spans, size, alignment, borders and colours.
 * Size types are those of StyleValues.getUnit: 1 auto, 2 absolute, 3 percent. Border sides are
 * 0 top, 1 right, 2 bottom, 3 left; border styles 0 none, 1 solid, 2 dashed, 3 dotted, 4 double,
 * 5 groove, 6 ridge, 7 inset, 8 outset. A new cell has a solid border 1 wide on every side,
 * which a table without border sets to 0.
 */
public class CellModel {
    /**
     * A grid slot no cell covers. It is null, like Style.NONE.
     */
    public static final CellModel EMPTY = null;
    /**
     * A grid slot covered by a cell that starts in another slot.
     */
    public static final CellModel SPANNED = new CellModel();

    private static final String[] BORDER_STYLES = {
        "none", "solid", "dashed", "dotted", "double", "groove", "ridge", "inset", "outset"
    };

    private CellContent content;
    private int colSpan = 1;
    private int rowSpan = 1;
    private double width;
    private int widthType = 1;
    private double height;
    private int heightType = 1;
    private int align;
    private int verticalAlign;
    private int backgroundColor = -1;
    private int foreground = -1;
    private int borderColorLight;
    private int borderColorDark;
    private final int[] borderWidths = {1, 1, 1, 1};
    private final int[] borderStyles = {1, 1, 1, 1};
    private final int[] borderColors = new int[4];
    private boolean header;
    private String style = "";
    private String text = "";
    private int padding;
    private int limit;
    private int shadow;
    private int border;
    private int highlight;

    public CellContent getContent() {
        return content;
    }

    public void setContent(CellContent content) {
        this.content = content;
    }

    /**
     * Text style the content is measured with: the content's own.
     */
    public RenderOptions getTextStyle() {
        return content == null ? null : content.getContext();
    }

    public int getColSpan() {
        return colSpan;
    }

    /**
     * Columns the cell covers; values below 1, as from a missing colspan, give 1.
     */
    public void setColSpan(int colSpan) {
        this.colSpan = Math.max(1, colSpan);
    }

    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * Rows the cell covers; values below 1, as from a missing rowspan, give 1.
     */
    public void setRowSpan(int rowSpan) {
        this.rowSpan = Math.max(1, rowSpan);
    }

    public void setWidth(double width, int widthType) {
        this.width = width;
        this.widthType = widthType;
    }

    /**
     * Sets an absolute width (type 2).
     */
    public void setWidth(double width) {
        setWidth(width, 2);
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

    /**
     * Horizontal alignment, a StyleValues.parseAlign code.
     */
    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * Vertical alignment, a StyleValues.parseVerticalAlign code.
     */
    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean hasForeground() {
        return foreground != -1;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    /**
     * Sets the border colour of every side.
     */
    public void setBorderColor(int color) {
        for (int side = 0; side < 4; side++) {
            borderColors[side] = color;
        }
    }

    public int getBorderColor(int side) {
        return borderColors[side];
    }

    public void setBorderColorLight(int borderColorLight) {
        this.borderColorLight = borderColorLight;
    }

    public void setBorderColorDark(int borderColorDark) {
        this.borderColorDark = borderColorDark;
    }

    /**
     * Sets the border width of every side, rounded to whole units.
     */
    public void setBorderWidth(double width) {
        for (int side = 0; side < 4; side++) {
            borderWidths[side] = (int)Math.round(width);
        }
    }

    public int getBorderWidth(int side) {
        return borderWidths[side];
    }

    public int getBorderStyle(int side) {
        return borderStyles[side];
    }

    /**
     * Applies one CSS border value. side is 0 top, 1 right, 2 bottom, 3 left, or 4 for every side.
     * kind is 4 for a shorthand such as "1px solid red", 5 a width, 6 a style, 7 a colour. Widths
     * take the keywords thin (1), medium (3) and thick (5) or a length, rounded to whole points.
     * A blank value changes nothing.
     */
    public void setBorderProperty(String value, int side, int kind) {
        value = OZ.trim(value).toLowerCase();
        if (value.length() == 0) {
            return;
        }
        if (kind == 4) {
            for (String token : splitShorthand(value)) {
                if (borderStyleCode(token) >= 0) {
                    setBorderProperty(token, side, 6);
                } else if (StyleValues.isColor(token) || token.startsWith("rgb")) {
                    setBorderProperty(token, side, 7);
                } else {
                    setBorderProperty(token, side, 5);
                }
            }
            return;
        }
        int first = side == 4 ? 0 : side;
        int last = side == 4 ? 3 : side;
        for (int s = first; s <= last; s++) {
            if (kind == 5) {
                borderWidths[s] = borderWidthOf(value);
            } else if (kind == 6) {
                int code = borderStyleCode(value);
                if (code >= 0) {
                    borderStyles[s] = code;
                }
            } else if (kind == 7) {
                borderColors[s] = value.startsWith("rgb(") && value.endsWith(")")
                        ? ColorUtil.parseRgb(value.substring(4, value.length() - 1))
                        : StyleValues.parseColor(value);
            }
        }
    }

    /**
     * The blank-separated parts of a shorthand; blanks inside parentheses stay in their part.
     */
    private static java.util.List<String> splitShorthand(String value) {
        java.util.List<String> tokens = new java.util.ArrayList<String>();
        StringBuilder token = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            }
            if (Character.isWhitespace(ch) && depth <= 0) {
                if (token.length() > 0) {
                    tokens.add(token.toString());
                    token.setLength(0);
                }
            } else {
                token.append(ch);
            }
        }
        if (token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    private static int borderStyleCode(String value) {
        if (value.equals("hidden")) {
            return 0;
        }
        for (int i = 0; i < BORDER_STYLES.length; i++) {
            if (BORDER_STYLES[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int borderWidthOf(String value) {
        if (value.equals("thin")) {
            return 1;
        } else if (value.equals("medium")) {
            return 3;
        } else if (value.equals("thick")) {
            return 5;
        }
        return (int)Math.round(StyleValues.toPoints(value));
    }

    /**
     * Marks the cell as a header cell (TH).
     */
    public void setHeader(boolean header) {
        this.header = header;
    }

    /**
     * The cell's inline style as written, less the properties already applied.
     */
    public void setStyle(String style) {
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getShadow() {
        return shadow;
    }

    public int getBorder() {
        return border;
    }

    public int getHighlight() {
        return highlight;
    }
}
