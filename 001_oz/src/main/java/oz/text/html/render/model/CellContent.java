package oz.text.html.render.model;

import doc.layout.Block;
import doc.layout.Node;
import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;
import oz.report.html.render.model.CellRenderer;

/**
 * A block of rendered HTML: the content of a P, DIV, list, list item, table cell or table, with
 * the tag it came from, its alignment, background and inline style text. The nodes of the block
 * are its children. The block keeps its own copy of the font it was made with.
 */
public class CellContent extends Block implements CellRenderer {
    private String tag = "";
    private String styleText = "";
    private int alignment;
    private int background = -1;
    private CellStyle tableStyle;
    /**
     * Indent of the first line, from CSS text-indent.
     */
    public double textIndent;
    /**
     * The item number of an ordered-list item; 0 otherwise.
     */
    public int number;

    public CellContent(RenderOptions font) {
        super(copyOf(font));
    }

    private static RenderOptions copyOf(RenderOptions font) {
        RenderOptions copy = new RenderOptions();
        if (font != null) {
            copy.copyFrom(font);
        }
        return copy;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The element's inline style as written, less the properties already applied.
     */
    public void setStyleText(String styleText) {
        this.styleText = styleText;
    }

    /**
     * Alignment, a StyleValues.parseAlign code; 0 when none was given.
     */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * The table model of a TABLE block; null for other blocks.
     */
    public CellStyle tableStyle() {
        return tableStyle;
    }

    public void setTableStyle(CellStyle tableStyle) {
        this.tableStyle = tableStyle;
    }

    /**
     * Called once the table style has all its values: the block takes the table's background.
     */
    public void finishTableStyle(CellStyle style) {
        this.tableStyle = style;
        if (style.hasBackground()) {
            background = style.getBackground();
        }
    }

    /**
     * Makes this block a copy of from, with copies of from's children.
     */
    @Override
    public void copyFrom(Node from) {
        super.copyFrom(from);
        CellContent source = (CellContent)from;
        tag = source.tag;
        styleText = source.styleText;
        alignment = source.alignment;
        background = source.background;
        tableStyle = source.tableStyle;
        textIndent = source.textIndent;
        number = source.number;
        for (int i = 0; i < source.getChildCount(); i++) {
            addChild(source.getChild(i).copy());
        }
    }

    /**
     * A copy with copies of the children.
     */
    @Override
    public Node copy() {
        CellContent copy = new CellContent(getContext());
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Drops the table model this block refers to; the block is not used afterwards.
     */
    public void dispose() {
        tableStyle = null;
    }

    public double measureWidth(int mode, double available, ColorUtil context, RenderOptions textStyle, double scale) {
        throw new UnsupportedOperationException("GAP: HTML layout engine: break this block's runs into lines and give its minimum (mode 0: widest unbreakable run) or preferred (mode 1: widest unbroken line) width");
    }

    public double measureHeight(double width, ColorUtil context, RenderOptions textStyle, double scale, double zoom) {
        throw new UnsupportedOperationException("GAP: HTML layout engine: break this block's runs into lines of the given width and give the height of the lines");
    }
}
