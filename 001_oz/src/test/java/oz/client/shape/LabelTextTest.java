package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import doc.layout.Paragraph;
import doc.layout.Section;
import doc.layout.TextNode;
import oz.ObjectList;
import oz.client.util.TextRun;

/**
 * The text service of labels the document exports read: line breaking, fitting font sizes, rich
 * text and the table grid.
 */
class LabelTextTest {

    private static ButtonElement label(String text, double width, double height) {
        ButtonElement label = new ButtonElement();
        label.setText(text);
        label.setFontName("Serif");
        label.setWidth(width);
        label.setHeight(height);
        return label;
    }

    @Test
    void linesBreakAtLineFeedsAndWithWordWrapAtBlanks() {
        ButtonElement label = label("one two three four five six\nseven", 60, 100);
        ObjectList unwrapped = label.getTextRuns(null);
        assertEquals(2, unwrapped.size());
        assertFalse(((TextRun) unwrapped.get(0)).continued);

        label.setWordWrap(true);
        ObjectList runs = label.getTextRuns(null);
        assertTrue(runs.size() > 2);
        StringBuilder first = new StringBuilder();
        for (int i = 0; i < runs.size() - 1; i++) {
            TextRun run = (TextRun) runs.get(i);
            // Soft breaks fall after a blank and mark the line continued; the paragraph's last
            // line is not.
            assertTrue(run.continued == (i < runs.size() - 2), run.text);
            first.append(run.text);
        }
        assertEquals("one two three four five six", first.toString());
        assertEquals("seven", ((TextRun) runs.get(runs.size() - 1)).text);
    }

    @Test
    void fittingShrinksOnlyAsFarAsNeededAndNotBelowTheMinimum() {
        ButtonElement label = label("A fairly long caption", 60, 20);
        label.setFontSize(20);
        double fitted = label.fitFontSize(null, 20, 2, label.getText());
        assertTrue(fitted < 20 && fitted >= 1, "" + fitted);
        // One point larger no longer fits the width.
        label.setFontSize((int) fitted + 1);
        assertEquals((int) fitted, (int) label.fitFontSize(null, (int) fitted + 1, 2, label.getText()));
        assertEquals(15, label.measurePreferredFontSize(null, 15, 2, label.getText()));
    }

    @Test
    void richTextBecomesParagraphsOfStyledRuns() {
        ButtonElement label = label("<p>Hello <b>world</b></p><p>again<br>and</p>", 200, 50);
        Section section = label.getRichText(null);
        assertEquals(3, section.getChildCount());
        Paragraph first = (Paragraph) section.getChild(0);
        first.prepare();
        TextNode bold = (TextNode) first.getChild(first.getChildCount() - 1);
        assertEquals("world", bold.getText().trim());
        assertTrue(bold.getContext().isBold());
        assertFalse(((TextNode) first.getChild(0)).getContext().isBold());
    }

    @Test
    void eachLineOfAnAlignedParagraphKeepsItsAlignment() {
        Section section = label("<p align=right>two<br>three</p>", 200, 50).getRichText(null);
        assertEquals(2, section.getChildCount());
        for (int i = 0; i < 2; i++) {
            Paragraph line = (Paragraph) section.getChild(i);
            line.prepare();
            // 2 is a paragraph's right alignment
            assertEquals(2, line.getAlignment());
        }
    }

    @Test
    void plainTextOpeningWithATagIsEscapedInHtml() {
        assertEquals("&lt;b&gt;Smith&lt;/b&gt; &amp; Co", label("<b>Smith</b> & Co", 100, 20).html(null));
    }

    @Test
    void aTableGridFollowsItsCellsEdgesAndSpans() {
        TableShape table = new TableShape();
        table.addCell(label("wide", 200, 20));
        ButtonElement tall = label("tall", 100, 40);
        tall.setY(20);
        table.addCell(tall);
        for (int row = 0; row < 2; row++) {
            ButtonElement cell = label("c" + row, 100, 20);
            cell.setX(100);
            cell.setY(20 + row * 20);
            table.addCell(cell);
        }
        table.prepareLayout();
        assertEquals(2, table.columnCount);
        assertEquals(3, table.rowCount);
        assertEquals(2, table.cellInfos.get(table.cells.get(0)).columnSpan);
        assertEquals(2, table.cellInfos.get(tall).rowSpan);
        oz.client.Rect bounds = new oz.client.Rect();
        ObjectList grid = oz.export.util.ExportUtil.buildCellGrid(table, bounds);
        assertTrue(((ObjectList) grid.get(2)).get(0) == tall);
        assertEquals(60.0, bounds.height);
    }
}
