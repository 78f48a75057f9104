package oz.b.html.render;

import java.util.List;

import doc.layout.Node;
import doc.layout.Paragraph;
import doc.layout.Section;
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
     * of that part. The content is broken into lines width wide and the lines are stacked, zoom
     * apart, as long as they fit the height; with mode 0 the first line is placed even when it is
     * taller, so content taller than any box still goes on. The lines left over are the
     * remainder the next call places.
     */
    public void layout(int mode, double width, double height, boolean horizontal, double zoom, double scale,
            DateHolder node, DateHolder placed) {
        node.value = null;
        placed.value = null;
        if (complete) {
            return;
        }
        List<Node> lines = remainder.breakLines(context, width, null);
        double used = 0;
        int visible = 0;
        int count = 0;
        for (; count < lines.size(); count++) {
            Node line = lines.get(count);
            double next = used + line.measureHeight(context, zoom) + (visible > 0 && !line.isDetached() ? zoom : 0);
            if (next > height && (count > 0 || mode != 0)) {
                break;
            }
            used = next;
            if (!line.isDetached()) {
                visible++;
            }
        }
        if (count > 0) {
            Section section = new Section(remainder.getContext());
            CellContent part = shell(remainder);
            for (int i = 0; i < count; i++) {
                section.addChild(lines.get(i));
                part.addChild(copyLine(lines.get(i)));
            }
            node.value = section;
            placed.value = part;
        }
        if (count == lines.size()) {
            complete = true;
            remainder = null;
            if (ownsContent) {
                content.dispose();
            }
        } else if (count > 0) {
            CellContent rest = shell(remainder);
            for (int i = count; i < lines.size(); i++) {
                rest.addChild(lines.get(i));
            }
            remainder = rest;
        }
    }

    /** a block with the tag and alignment of block and none of its content */
    private static CellContent shell(CellContent block) {
        CellContent shell = new CellContent(block.getContext());
        shell.setTag(block.getTag());
        shell.setAlignment(block.getAlignment());
        return shell;
    }

    /** a copy of a laid-out line with copies of the pieces on it */
    private static Node copyLine(Node line) {
        Node copy = line.copy();
        if (line instanceof Paragraph) {
            for (int i = 0; i < ((Paragraph)line).getChildCount(); i++) {
                ((Paragraph)copy).addChild(((Paragraph)line).getChild(i).copy());
            }
        }
        return copy;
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
