package oz.b.html.render;

import oz.Accessor;
import oz.text.html.dom.HtmlElement;
import oz.text.html.dom.HtmlNode;
import oz.text.html.render.model.CellContent;

/**
 * The state of one element while the renderer renders it: the element and its neighbours, its
 * inline style declarations, and the style levels and blocks it pushed, which the renderer pops
 * again when the element ends.
 */
public class RenderFrame {
    private final HtmlTextRenderer renderer;
    private final HtmlElement element;
    private final HtmlNode previous;
    private final HtmlNode next;
    private final RenderContext context;
    private final NodeStack blocks;
    /**
     * The renderer's trim settings as they were when this element started.
     */
    private final boolean trimLeading;
    private final boolean trimTrailing;
    private final Accessor styles = new Accessor();
    private final BlockContext blockContext;
    private boolean nodesAdded;
    private int pushedNodeCount;
    private int pushedStyleCount;
    private CellContent ownBlock;

    public RenderFrame(HtmlTextRenderer renderer, HtmlElement element, HtmlNode previous, HtmlNode next,
            RenderContext context, NodeStack blocks, boolean trimLeading, boolean trimTrailing) {
        this.renderer = renderer;
        this.element = element;
        this.previous = previous;
        this.next = next;
        this.context = context;
        this.blocks = blocks;
        this.trimLeading = trimLeading;
        this.trimTrailing = trimTrailing;
        this.blockContext = new BlockContext(blocks, element);
    }

    public HtmlElement getElement() {
        return element;
    }

    /**
     * The element's inline style declarations, property name to value.
     */
    public Accessor getStyles() {
        return styles;
    }

    /**
     * The renderer running this frame.
     */
    public HtmlTextRenderer context() {
        return renderer;
    }

    /**
     * The style stack: its current style is the font text is rendered with now.
     */
    public RenderContext getFontContext() {
        return context;
    }

    public BlockContext getBlockContext() {
        return blockContext;
    }

    /**
     * The node before this element among its parent's children, or null when it comes first.
     */
    public HtmlNode previousNode() {
        return previous;
    }

    /**
     * The node after this element among its parent's children, or null when it comes last.
     */
    public HtmlNode nextNode() {
        return next;
    }

    /**
     * How many characters of text the document holds so far.
     */
    public int textPosition() {
        StringBuffer text = new StringBuffer();
        blocks.getRoot().appendText(text);
        return text.length();
    }

    /**
     * Pushes a style level for this element, so its font changes leave the text already rendered
     * as it is.
     */
    public void pushStyle() {
        context.pushStyle();
        pushedStyleCount++;
    }

    /**
     * Makes block the current block for this element's content.
     */
    public void setCurrentBlock(CellContent block) {
        blocks.push(block);
        pushedNodeCount++;
        ownBlock = block;
    }

    /**
     * True when this element made a block of its own current, so its inline font styles apply
     * to that block as well.
     */
    public boolean appliesToBlock() {
        return ownBlock != null;
    }

    public void setNodesAdded(boolean nodesAdded) {
        this.nodesAdded = nodesAdded;
    }

    public int getPushedNodeCount() {
        return pushedNodeCount;
    }

    public int getPushedStyleCount() {
        return pushedStyleCount;
    }

    /**
     * FONT sizes scale the default size by n/3; see RenderOptions.relativeFontSizes.
     */
    public boolean relativeFontSizes() {
        return context.getDefaultFont().relativeFontSizes;
    }

    /**
     * See RenderOptions.pointScale.
     */
    public boolean usesPointScale() {
        return context.getDefaultFont().pointScale;
    }

    /**
     * See RenderOptions.legacySizes.
     */
    public boolean usesLegacySizes() {
        return context.getDefaultFont().legacySizes;
    }
}
