package oz.b.html.render;

import oz.report.html.render.model.RowModel;
import oz.text.html.dom.HtmlElement;
import oz.text.html.render.model.CellContent;
import oz.text.html.render.model.CellStyle;

/**
 * The blocks one element renders into: the current block, which receives its nodes and text,
 * and the table it belongs to.
 */
public class BlockContext {
    private final NodeStack blocks;
    private final HtmlElement element;
    private boolean tablePrepared;

    BlockContext(NodeStack blocks, HtmlElement element) {
        this.blocks = blocks;
        this.element = element;
    }

    public CellContent getCurrentBlock() {
        return blocks.peek();
    }

    /**
     * The innermost TABLE block, whose tableStyle is the table model; outside tables the current
     * block, whose tableStyle is null. The first call for a TR begins a new row of the model, and
     * the first call for a TD or TH adds a cell to the open row, or to the last row when no TR
     * began one, or to a new row when the table has none.
     */
    public CellContent tableContext() {
        CellContent table = blocks.findTable();
        if (table == null) {
            return getCurrentBlock();
        }
        if (!tablePrepared) {
            tablePrepared = true;
            CellStyle style = table.tableStyle();
            String tag = element.getTagName();
            if (tag.equals("TR")) {
                style.beginRow();
            } else if (tag.equals("TD") || tag.equals("TH")) {
                RowModel row = style.openRow();
                if (row == null) {
                    row = style.currentRow();
                }
                if (row == null) {
                    row = style.beginRow();
                }
                row.addCell();
            }
        }
        return table;
    }
}
