package oz.b.html.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import doc.layout.TableResult;
import oz.DateHolder;
import oz.client.graphics.ColorUtil;
import oz.report.html.render.model.CellModel;
import oz.report.html.render.model.RowModel;
import oz.text.html.render.model.CellStyle;

class TableLayoutTest {

    private static TableLayout layoutOf(CellStyle model) {
        TableLayout layout = new TableLayout(model);
        layout.setContext(new ColorUtil(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).createGraphics()), false, 1, 1);
        layout.setAvailableSize(400, 1000);
        return layout;
    }

    /** A one-column table of rows 20 high, without border, spacing 1. */
    private static CellStyle rows(int count) {
        CellStyle model = new CellStyle(new RenderOptions());
        for (int i = 0; i < count; i++) {
            RowModel row = model.beginRow();
            row.setHeight(20, 2);
            row.addCell();
        }
        return model;
    }

    @Test
    void rowsArePlacedPageByPageUntilNoneIsLeft() {
        TableLayout layout = layoutOf(rows(5));
        DateHolder page = new DateHolder(null);

        // 68 less two spacings leaves 66: three rows of 20 with a spacing above and below each.
        assertTrue(layout.layout(68, page));
        TableResult first = (TableResult)page.value;
        assertEquals(3, first.getRowCount());
        assertEquals(20.0, first.getRowHeight(2));
        assertEquals(3, layout.getResult().getRowCount());
        assertEquals(20.0, layout.getResult().getRow(0).getHeight());

        assertFalse(layout.layout(68, page));
        TableResult second = (TableResult)page.value;
        assertEquals(2, second.getRowCount());
        assertEquals(2, layout.getResult().getRowCount());
    }

    @Test
    void aPageTooShortForAnyRowPlacesNothingAndTheNextPageStartsOver() {
        TableLayout layout = layoutOf(rows(2));
        DateHolder page = new DateHolder("old");

        assertTrue(layout.layout(2, page));
        assertNull(page.value);

        assertFalse(layout.layout(100, page));
        assertEquals(2, ((TableResult)page.value).getRowCount());
    }

    @Test
    void columnWidthsComeFromFixedAndPercentCellWidths() {
        CellStyle fixed = new CellStyle(new RenderOptions());
        RowModel row = fixed.beginRow();
        row.addCell().setWidth(100, 2);
        row.addCell().setWidth(50, 2);
        // One spacing before each column and one after the last.
        assertEquals(153.0, layoutOf(fixed).measureHeight());

        CellStyle percent = new CellStyle(new RenderOptions());
        percent.setWidth(400, 2);
        row = percent.beginRow();
        row.addCell().setWidth(25, 3);
        row.addCell().setWidth(75, 3);
        // The 397 left after the spacings is shared 25 : 75.
        assertEquals(400.0, layoutOf(percent).measureHeight());
    }

    @Test
    void aFixedRowSpanOverAutoRowsSharesItsHeightAmongThem() {
        CellStyle model = new CellStyle(new RenderOptions());
        CellModel cell = model.beginRow().addCell();
        cell.setRowSpan(2);
        cell.setHeight(100, 2);
        model.beginRow();
        DateHolder page = new DateHolder(null);

        assertFalse(layoutOf(model).layout(1000, page));
        assertEquals(50.0, ((TableResult)page.value).getRowHeight(0));
        assertEquals(50.0, ((TableResult)page.value).getRowHeight(1));
    }
}
