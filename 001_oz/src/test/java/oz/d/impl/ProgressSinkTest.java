/*
 * Checks ProgressSink, which hands laid-out page batches to a Navigator for display. Pages reach
 * the navigator only while it still shows the sink's document. A document marked cancelled makes
 * write throw CancelException. The fields build a headless viewer, its DocumentLoader, a
 * LayoutDocument and a Navigator on them, anew for each test.
 */
package oz.d.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import oz.ObjectList;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Page;
import oz.errors.CancelException;
import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;

class ProgressSinkTest {

    /** a headless viewer's report with its laid-out document and navigator, as a run builds them */
    private final ReportViewer viewer = ViewerFactory.create(null, "", true, "", null, false, "^OZSEP^", "").context.viewer;
    /**
     * buildDocument gives the DocumentLoader on which both the LayoutDocument and the Navigator
     * are built, and the loader's pending job is handed to the navigator as well.
     */
    private final DocumentLoader report = viewer.buildDocument(new DocSettings(), false);
    private final LayoutDocument document = new LayoutDocument(report, 0, 0, null, "");
    private final Navigator navigator = new Navigator(report, document, report.peekPendingJob(), false, viewer, 0);

    private static ObjectList pages(Page... pages) {
        ObjectList list = new ObjectList(Page.class);
        for (Page p : pages)
            list.add(p);
        return list;
    }

    @Test
    void laidOutPagesGoToTheScreenAndTheLastIsShown() {
        // a continuous view shows the last page laid out (a single-page view the first)
        navigator.setViewMode(17, 0);
        ProgressSink sink = new ProgressSink(navigator, document);
        Page last = new Page();

        sink.write(pages(new Page(), new Page()), 0, false, false, false);
        // The second batch is written with start index 2 and its last flag set; after flush the
        // navigator holds 3 pages and shows the last one.
        sink.write(pages(last), 2, false, false, true);
        sink.flush();

        assertEquals(3, navigator.getPageCount(false));
        assertSame(last, navigator.getCurrentPage());
    }

    @Test
    void pagesOfAnotherDocumentAreDroppedAndACancelledLayoutStops() {
        ProgressSink sink = new ProgressSink(navigator, document);

        // the navigator shows another document by now
        navigator.setDocument(new LayoutDocument(report, 1, 0, null, ""));
        sink.write(pages(new Page()), 0, false, false, true);
        sink.flush();
        // Nothing was added, because the navigator's document is no longer the sink's document.
        assertEquals(0, navigator.getPageCount(false));

        navigator.setDocument(document);
        // Back on the sink's document, setting cancelled makes write throw before it adds
        // anything, so the page count stays 0.
        document.cancelled = true;
        assertThrows(CancelException.class, () -> sink.write(pages(new Page()), 0, false, false, true));
        assertEquals(0, navigator.getPageCount(false));
    }
}
