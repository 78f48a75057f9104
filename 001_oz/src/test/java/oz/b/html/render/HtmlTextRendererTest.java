package oz.b.html.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import doc.layout.Group;
import doc.layout.Node;
import doc.layout.TextNode;
import oz.report.html.render.model.CellModel;
import oz.text.html.dom.HtmlElement;
import oz.text.html.dom.HtmlNode;
import oz.text.html.dom.HtmlText;
import oz.text.html.render.layout.DocumentBlock;
import oz.text.html.render.model.BoxNode;
import oz.text.html.render.model.CellContent;
import oz.text.html.render.model.CellStyle;
import oz.util.TextBuilder;

class HtmlTextRendererTest {

    /** An element with the given children; strings become text nodes. */
    private static HtmlElement el(String tag, Object... children) {
        HtmlElement element = new HtmlElement(tag);
        for (Object child : children) {
            element.addChild(child instanceof String ? new HtmlText((String)child) : (HtmlNode)child);
        }
        return element;
    }

    private static HtmlElement attr(HtmlElement element, String name, String value) {
        element.getAttributes().put(name, value);
        return element;
    }

    private static DocumentBlock render(HtmlElement root) {
        return new HtmlTextRenderer().render(root, new RenderOptions());
    }

    private static String text(Node node) {
        StringBuffer text = new StringBuffer();
        node.appendText(text);
        return text.toString();
    }

    private static CellContent block(Group parent, String tag) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Node child = parent.getChild(i);
            if (child instanceof CellContent && ((CellContent)child).getTag().equals(tag)) {
                return (CellContent)child;
            }
        }
        return null;
    }

    @Test
    void htmlBecomesMarkedBlocksOfStyledRuns() {
        DocumentBlock doc = render(el("BODY",
                attr(el("P", "Hello ", el("B", "world")), "style", "font-size:24px; text-align:right")));

        assertEquals(2, doc.getChildCount());
        BoxNode marker = (BoxNode)doc.getChild(0);
        assertEquals("P", marker.getTag());
        CellContent paragraph = (CellContent)doc.getChild(1);
        assertEquals("P", paragraph.getTag());
        assertEquals(3, paragraph.getAlignment());
        assertEquals(2, paragraph.getChildCount());
        TextNode hello = (TextNode)paragraph.getChild(0);
        TextNode world = (TextNode)paragraph.getChild(1);
        assertEquals("Hello ", hello.getText());
        assertEquals(18, hello.getContext().getFontSize());
        assertEquals("world", world.getText());
        // B renders on a style level of its own, so the earlier run keeps its font.
        assertNotSame(hello.getContext(), world.getContext());
    }

    @Test
    void htmlBecomesPlainText() {
        HtmlElement root = el("BODY",
                el("P", "Title"),
                el("UL", el("LI", "one"), el("LI", "two")),
                el("TABLE", el("TR", el("TD", "a"), el("TD", "b"))),
                el("SCRIPT", "hidden"),
                el("BR"), el("BR"));
        TextBuilder out = new TextBuilder();

        HtmlTextRenderer.renderText(out, root, null, null, true);

        assertEquals("Title\n\none\ntwo\n a b", out.toString());
    }

    @Test
    void breaksBeforeContentStayAndTrailingOnesGo() {
        TextBuilder out = new TextBuilder();
        HtmlTextRenderer.renderText(out, el("BODY", "a", el("BR"), el("BR"), "b", el("BR")), null, null, true);
        assertEquals("a\n\nb", out.toString());
    }

    @Test
    void listItemsGetBulletsByDepthAndNumbersFromStartAndValue() {
        DocumentBlock doc = render(el("BODY",
                el("UL", el("LI", "a", el("UL", el("LI", "b")))),
                attr(el("OL", el("LI", "x"), attr(el("LI", "y"), "value", "10"), el("LI", "z")), "start", "5")));

        CellContent outer = block(block(doc, "UL"), "LI");
        assertEquals("\u25cf ", ((TextNode)outer.getChild(0)).getText());
        CellContent inner = block(block(outer, "UL"), "LI");
        assertEquals("\u25cb ", ((TextNode)inner.getChild(0)).getText());

        CellContent list = block(doc, "OL");
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChild(i) instanceof CellContent) {
                numbers.append(((TextNode)((CellContent)list.getChild(i)).getChild(0)).getText());
            }
        }
        assertEquals("5. 10. 11. ", numbers.toString());
    }

    @Test
    void tableRowsAndCellsCarryTheirAttributesAndStyles() {
        DocumentBlock doc = render(el("BODY", attr(attr(el("TABLE",
                el("TR", el("TH", "h"),
                        attr(attr(el("TD", "b"), "colspan", "2"), "style", "width:50%;border-left:2px solid red")),
                el("TR", el("TD", "c"))), "border", "0"), "cellpadding", "3")));

        CellStyle table = block(doc, "TABLE").tableStyle();
        assertEquals(3.0, table.getPadding());
        assertEquals(2, table.getRowCount());
        assertEquals(2, table.getRow(0).getCellCount());
        assertEquals(1, table.getRow(1).getCellCount());

        CellModel header = table.getRow(0).getCell(0);
        assertEquals("h", text(header.getContent()));
        // Without CSS borders, a table without border gives its cells none.
        assertEquals(0, header.getBorderWidth(3));

        CellModel cell = table.getRow(0).getCell(1);
        assertEquals("b", text(cell.getContent()));
        assertEquals(2, cell.getColSpan());
        assertEquals(1, cell.getRowSpan());
        assertEquals(3, cell.getWidthType());
        assertEquals(50.0, cell.getWidth());
        // The left border comes from the shorthand; the other sides were reset to none.
        assertEquals(2, cell.getBorderWidth(3));
        assertEquals(1, cell.getBorderStyle(3));
        assertEquals(0xff0000, cell.getBorderColor(3));
        assertEquals(0, cell.getBorderStyle(0));
        assertEquals("c", text(table.getRow(1).getCell(0).getContent()));
    }

    @Test
    void fontSizesFollowTheHtmlStepsAndCssValues() {
        RenderOptions legacy = new RenderOptions();
        legacy.legacySizes = true;
        HtmlElement root = el("BODY",
                attr(el("FONT", "five"), "size", "5"),
                attr(el("FONT", "one"), "size", "1"),
                attr(el("SPAN", "medium"), "style", "font-size:medium"),
                attr(el("SPAN", "broken"), "style", "color; :x; font-size : 12pt"));

        DocumentBlock doc = new HtmlTextRenderer().render(root, new RenderOptions());
        DocumentBlock old = new HtmlTextRenderer().render(root, legacy);

        assertEquals(18, ((TextNode)doc.getChild(0)).getContext().getFontSize());
        assertEquals(7, ((TextNode)doc.getChild(1)).getContext().getFontSize());
        assertEquals(8, ((TextNode)old.getChild(1)).getContext().getFontSize());
        assertEquals(14, ((TextNode)block(doc, "SPAN").getChild(0)).getContext().getFontSize());
        // Declarations without a name or a colon are skipped; the valid one still applies.
        CellContent last = (CellContent)doc.getChild(doc.getChildCount() - 1);
        assertEquals(12, ((TextNode)last.getChild(0)).getContext().getFontSize());
    }

    @Test
    void ignoredTagsDropTheirContentAndUnknownTagsPassItOn() {
        DocumentBlock doc = render(el("BODY", el("SCRIPT", "var x;"), el("CUSTOM", "kept"), el("STYLE", "p{}")));

        assertEquals("kept", text(doc));
        assertNull(block(doc, "SCRIPT"));
        assertTrue(doc.getChild(0) instanceof TextNode);
    }

    @Test
    void fontSizeZeroTakesTheSmallestStep() {
        DocumentBlock doc = render(el("BODY", attr(el("FONT", "small"), "size", "0")));

        assertEquals(7, ((TextNode)doc.getChild(0)).getContext().getFontSize());
    }

    @Test
    void aPassThatFailsReturnsNoDocument() {
        HtmlTextRenderer renderer = new HtmlTextRenderer();

        assertNull(renderer.render(el("BODY", "a", attr(el("SPAN", "b"), "style", "color:rgb")), new RenderOptions()));
        assertEquals("c", text(renderer.render(el("BODY", "c"), new RenderOptions())));
    }
}
