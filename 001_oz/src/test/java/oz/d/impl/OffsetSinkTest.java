/*
 * Checks OffsetSink. It numbers pages across the batches written to it and moves each page's
 * shapes by the page margins, its own shift and the gutter. Each batch is then passed on unchanged
 * to the next sink, here a BufferSink that keeps them.
 */
package oz.d.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import oz.ObjectList;
import oz.client.Rect;
import oz.client.page.PageSetup;
import oz.client.shape.Page;
import oz.client.shape.Shape;

class OffsetSinkTest {

    /** a batch of pages with margins 10, 20 and the gutter, each holding one shape at 1, 2 */
    private static ObjectList batch(int pages, double gutter, int gutterMode) {
        ObjectList list = new ObjectList(Page.class);
        for (int i = 0; i < pages; i++) {
            Page page = new Page(new PageSetup(new Rect(10, 20, 500, 700), gutter, gutterMode));
            Shape shape = new Shape(page);
            shape.setX(1);
            shape.setY(2);
            page.addShape(shape);
            list.add(page);
        }
        return list;
    }

    private static Shape shape(ObjectList batch, int i) {
        return (Shape)((Page)batch.get(i)).getShapes().get(0);
    }

    @Test
    void pagesAreNumberedAcrossBatchesShiftedAndPassedOn() {
        BufferSink next = new BufferSink();
        OffsetSink sink = new OffsetSink(next, null);
        sink.setShiftX(5);
        sink.setShiftY(7);
        ObjectList first = batch(2, 3, 0);
        ObjectList second = batch(1, 3, 0);

        // The second batch starts at index 2, right after the first batch's two pages, so its page
        // is numbered 3 and getIndex ends at 3.
        sink.write(first, 0, true, true, false);
        sink.write(second, 2, false, false, true);
        sink.flush();

        assertEquals(1, ((Page)first.get(0)).number);
        assertEquals(2, ((Page)first.get(1)).number);
        assertEquals(3, ((Page)second.get(0)).number);
        assertEquals(3, sink.getIndex());
        // margin + shift + gutter
        assertEquals(1 + 10 + 5 + 3, shape(second, 0).getX());
        // The vertical offset gets no gutter: 2 + 20 + 7 = 29.
        assertEquals(2 + 20 + 7, shape(second, 0).getY());
        // After flush, the next sink holds one entry per write, and each entry is the batch object
        // itself.
        assertEquals(2, next.getBuffer().size());
        assertSame(first, next.getBuffer().get(0));
        assertSame(second, next.getBuffer().get(1));
    }

    @Test
    void gutterGoesOnEveryOddOrEvenPageByItsMode() {
        // With a gutter of 4 and a margin of 10, the shape sits at 1 + 10 + 4 = 15 where the
        // gutter applies and at 11 where it does not. Mode 0 applies it on every page, mode 1 on
        // odd pages and mode 2 on even pages.
        double[][] expected = {
            // x of the shape on pages 1 to 4, for gutter modes 0, 1 and 2
            {15, 15, 15, 15}, {15, 11, 15, 11}, {11, 15, 11, 15},
        };
        for (int mode = 0; mode < 3; mode++) {
            ObjectList pages = batch(4, 4, mode);
            // No shift is set here, so only the margin and the gutter move the shapes.
            new OffsetSink(new BufferSink(), null).write(pages, 0, false, false, true);
            for (int i = 0; i < 4; i++)
                assertEquals(expected[mode][i], shape(pages, i).getX(), "mode " + mode + " page " + (i + 1));
        }
    }
}
