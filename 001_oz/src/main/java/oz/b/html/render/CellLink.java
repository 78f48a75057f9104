package oz.b.html.render;

import oz.DateHolder;
import oz.client.graphics.ColorUtil;
import oz.text.html.render.model.CellContent;

/**
 * Lays a table cell's content out piece by piece: each layout call places what fits in the
 * given box, and what does not fit stays for the next call, on the next page.
 */
public class CellLink {
    private final CellContent content;
    private final ColorUtil context;
    private final boolean ownsContent;
    private final double zoom;
    private CellContent remainder;
    private boolean complete;

    /**
     * A link to content, measured with context at zoom; ownsContent tells that the link was
     * given a copy of its own.
     */
    public CellLink(CellContent content, ColorUtil context, boolean ownsContent, double zoom) {
        this.content = content;
        this.context = context;
        this.ownsContent = ownsContent;
        this.zoom = zoom;
        this.remainder = content;
    }

    /**
     * Places the part of the content still to place that fits width x height: node gets the
     * doc.layout Section of the placed part (null when nothing is placed) and placed the content
     * of that part.
     */
    public void layout(int mode, double width, double height, boolean horizontal, double zoom, double scale,
            DateHolder node, DateHolder placed) {
        throw new UnsupportedOperationException("GAP: HTML layout engine: break the remaining cell content into lines of the given width, place the lines that fit the height into a doc.layout Section, keep the rest as the remainder");
    }

    /**
     * True once all of the content is placed.
     */
    public boolean isComplete(double zoom) {
        return complete;
    }

    /**
     * The content not placed yet.
     */
    public CellContent getRemainder() {
        return remainder;
    }
}
