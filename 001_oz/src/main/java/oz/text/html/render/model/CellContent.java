package oz.text.html.render.model;

import java.util.ArrayList;
import java.util.List;

import doc.layout.Block;
import doc.layout.Group;
import doc.layout.Node;
import doc.layout.Paragraph;
import doc.layout.Section;
import doc.layout.Sentence;
import doc.layout.TextNode;
import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;
import oz.report.html.render.model.CellRenderer;
import oz.text.html.render.layout.TagElement;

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

    /**
     * The minimum (mode 0: the widest piece that cannot be broken, a word, an image, a bullet) or
     * preferred (mode 1: the widest line when only the hard breaks break lines, at most available
     * when that is above 0) width of this block, with the insets of the blocks the pieces lie in;
     * in the drawing context's units, as the table's sizes are.
     */
    public double measureWidth(int mode, double available, ColorUtil context, RenderOptions textStyle, double scale) {
        double widest = 0;
        for (Node line : breakLines(context, mode == 0 ? 0 : -1, textStyle)) {
            widest = Math.max(widest, line.measureWidth(context, 0, false));
        }
        return mode == 1 && available > 0 ? Math.min(widest, available) : widest;
    }

    /**
     * The height of this block broken into lines width wide: the lines and spacers stacked with
     * zoom between each two lines, as the table measures the section of a placed cell.
     */
    public double measureHeight(double width, ColorUtil context, RenderOptions textStyle, double scale, double zoom) {
        Section section = new Section(getContext());
        for (Node line : breakLines(context, width, textStyle)) {
            section.addChild(line);
        }
        return section.measureHeight(context, zoom);
    }

    /**
     * Breaks this block's flow into the lines it takes width wide (below 0: no limit, only the
     * hard breaks break lines; 0: each piece that cannot be broken on a line of its own), in
     * order: a Paragraph per line, holding the parts of the text runs and the bullets and images
     * on it, with the insets of the blocks it lies in (the first line of a block indented by its
     * text indent) and the block's alignment; the spacers between blocks as they are. A nested
     * block starts a line of its own, a table's cells follow one another row by row, and a
     * Paragraph in the flow (a line broken before) starts a line with its insets and alignment.
     * style (null: this block's font) is the font of the lines of this block that hold no text.
     */
    public List<Node> breakLines(ColorUtil context, double width, RenderOptions style) {
        LineBreaker breaker = new LineBreaker(context, width);
        breaker.block(this, 0, 0, style != null ? style : getContext());
        return breaker.lines;
    }

    /** the Paragraph alignment (end index) of a block alignment (StyleValues.parseAlign) */
    private static int lineAlignment(int alignment) {
        switch (alignment) {
        case 2:
            return 0;
        case 3:
            return 2;
        case 4:
            return 4;
        default:
            return -1;
        }
    }

    private static final class LineBreaker {
        private final ColorUtil context;
        private final double width;
        final List<Node> lines = new ArrayList<Node>();
        private Paragraph line;
        private double lineWidth;
        private TextNode lastSource;
        private TextNode lastPiece;
        private double left;
        private double right;
        private double indent;
        private int align = -1;
        private RenderOptions font;

        LineBreaker(ColorUtil context, double width) {
            this.context = context;
            this.width = width;
        }

        void block(CellContent block, double outerLeft, double outerRight, RenderOptions blockFont) {
            endLine();
            double savedLeft = left, savedRight = right, savedIndent = indent;
            int savedAlign = align;
            RenderOptions savedFont = font;
            left = outerLeft + block.getInsets().left;
            right = outerRight + block.getInsets().right;
            indent = block.textIndent;
            align = lineAlignment(block.getAlignment());
            font = blockFont;
            flow(block);
            CellStyle table = block.tableStyle();
            for (int r = 0; table != null && r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getRow(r).getCellCount(); c++) {
                    CellContent cell = table.getRow(r).getCell(c).getContent();
                    if (cell != null) {
                        block(cell, left, right, cell.getContext());
                    }
                }
            }
            endLine();
            left = savedLeft;
            right = savedRight;
            indent = savedIndent;
            align = savedAlign;
            font = savedFont;
        }

        private void flow(Group group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                Node child = group.getChild(i);
                if (child instanceof CellContent) {
                    block((CellContent)child, left, right, child.getContext());
                } else if (child instanceof Paragraph) {
                    brokenLine((Paragraph)child);
                } else if (child instanceof BoxNode) {
                    BoxNode box = (BoxNode)child;
                    if (box.getTag().equals("BR")) {
                        hardBreak();
                    } else if (box.getTag().length() == 0 && box.getContent() == null) {
                        endLine();
                        lines.add(box.copy());
                    }
                } else if (child instanceof TagElement) {
                    if (((TagElement)child).getTagName().equals("BR")) {
                        hardBreak();
                    }
                } else if (child instanceof TextNode && !(child instanceof Sentence)) {
                    text((TextNode)child);
                } else if (child instanceof Group) {
                    flow((Group)child);
                } else {
                    piece(child);
                }
            }
        }

        private void brokenLine(Paragraph broken) {
            endLine();
            double savedLeft = left, savedRight = right, savedIndent = indent;
            int savedAlign = align;
            RenderOptions savedFont = font;
            left = broken.getInsets().left;
            right = broken.getInsets().right;
            indent = 0;
            align = broken.getEndIndex();
            font = broken.getContext();
            openLine();
            flow(broken);
            endLine();
            left = savedLeft;
            right = savedRight;
            indent = savedIndent;
            align = savedAlign;
            font = savedFont;
        }

        private void openLine() {
            line = new Paragraph(font);
            line.setInsets(left + indent, 0, right, 0);
            line.setEndIndex(align);
            indent = 0;
            lineWidth = 0;
            lastPiece = null;
        }

        /** true when a piece w wide does not fit on the open line beside what it holds */
        private boolean overflows(double w) {
            return width >= 0 && line.getChildCount() > 0
                    && lineWidth + w > width - line.getInsets().left - line.getInsets().right;
        }

        private void text(TextNode run) {
            String text = run.getText().replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
            int start = 0;
            while (start < text.length()) {
                int end = start;
                while (end < text.length() && text.charAt(end) != ' ') {
                    end++;
                }
                String word = text.substring(start, end);
                while (end < text.length() && text.charAt(end) == ' ') {
                    end++;
                }
                String token = text.substring(start, end);
                start = end;
                if (line != null && overflows(run.getContext().textWidth(context, 0, word))) {
                    endLine();
                }
                if (line == null) {
                    if (word.length() == 0) {
                        continue;
                    }
                    openLine();
                }
                if (lastPiece != null && lastSource == run) {
                    lastPiece.setText(lastPiece.getText() + token);
                } else {
                    lastPiece = (TextNode)run.copy();
                    lastPiece.setText(token);
                    lastSource = run;
                    line.addChild(lastPiece);
                }
                lineWidth += run.getContext().textWidth(context, 0, token);
            }
        }

        private void piece(Node node) {
            double w = node.measureWidth(context, 0, false);
            if (line != null && overflows(w)) {
                endLine();
            }
            if (line == null) {
                openLine();
            }
            line.addChild(node.copy());
            lineWidth += w;
            lastPiece = null;
        }

        private void hardBreak() {
            if (line == null) {
                openLine();
            }
            endLine();
        }

        private void endLine() {
            if (line == null) {
                return;
            }
            if (lastPiece != null) {
                String text = lastPiece.getText();
                int end = text.length();
                while (end > 0 && text.charAt(end - 1) == ' ') {
                    end--;
                }
                lastPiece.setText(text.substring(0, end));
            }
            lines.add(line);
            line = null;
            lastPiece = null;
        }
    }
}
