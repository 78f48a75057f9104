package oz.viewer.output;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import oz.ApiContext;
import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;

class OutputTest {

    @AfterEach
    void endRun() {
        OutputHolder.MESSAGE.remove();
        ApiContext.end();
    }

    @Test
    void aSchedulerRunsPrintEndsWithThePrinterBlockTheLauncherReads() {
        ApiContext.begin().apiMode = true;
        ApiContext.current().schedulerMode = true;
        StringBuffer blocks = new StringBuffer();
        OutputHolder.MESSAGE.set(blocks);
        ReportViewer viewer = ViewerFactory.create(null, "", true, "", null, false, "^OZSEP^", "").context.viewer;
        DocumentLoader report = viewer.buildDocument(new DocSettings(), false);
        report.peekPendingJob().getPrintOptions().setCopies(2);

        boolean printed = new Output(false, viewer, report).print();

        // the launchers count from the marker line: 2 result ("0" printed), 4 printer, 5 copies,
        // 6 pages printed, 7 range, 9 driver
        String[] lines = blocks.toString().split("\n", -1);
        assertEquals(13, lines.length, blocks.toString());
        assertEquals("<oz printer>", lines[0]);
        assertEquals(printed ? "0" : "1", lines[2]);
        assertEquals("2", lines[5]);
        assertEquals("0", lines[6]);
        assertEquals(lines[4], lines[9]);
        assertEquals("</oz printer>", lines[11]);
    }
}
