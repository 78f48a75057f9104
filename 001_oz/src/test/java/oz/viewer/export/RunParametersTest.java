/*
 * Checks that a scheduler parameter text is parsed into the settings held by a report's loader,
 * and that ExportController derives the output paths from them. The same text goes to
 * ViewerFactory.create, which yields the viewer, and through ParseInput and ReportParser into
 * viewer.buildDocument. The test reads the pending job of the resulting loader, then checks the
 * output paths built for the PDF and SVG exports.
 */
package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;

class RunParametersTest {

    @TempDir
    Path out;

    @Test
    void aSchedulerParameterTextReachesTheLoaderAndTheExporter() {
        // connection.reportName is written with a capital N, and the text ends with a separator;
        // pcount=2 goes with args1 and args2, and each of these is itself a name=value pair.
        String text = "connection.reportName=/sales/monthly.ozr^OZSEP^connection.server=127.0.0.1^OZSEP^"
                + "connection.port=8111^OZSEP^connection.servlet=oz/server^OZSEP^connection.pcount=2^OZSEP^"
                + "connection.args1=region=north^OZSEP^connection.args2=year=2024^OZSEP^"
                + "repository_agent.type=FROM_OZSERVER^OZSEP^viewer.mode=export^OZSEP^export.mode=silent^OZSEP^"
                + "viewer.showerrormessage=false^OZSEP^export.confirmsave=false^OZSEP^export.format=pdf,svg^OZSEP^"
                + "export.path=" + out + "^OZSEP^pdf.filename=monthly^OZSEP^svg.filename=monthly_svg^OZSEP^"
                + "print.printername=Office^OZSEP^print.copies=3^OZSEP^";
        ReportViewer viewer = ViewerFactory.create(null, "", true, text, null, false, "^OZSEP^", "").context.viewer;
        // as ReportViewer.runCommandWith reads its command, and hands the settings to the report's loader
        ParseInput input = new ParseInput(null, "");
        input.setCommand(text, "^OZSEP^");
        DocumentLoader report = viewer.buildDocument(new ReportParser().parse(input), false);
        DocSettings job = report.peekPendingJob();

        // The report name must be found on the job, on its first item and as its source, while the
        // form name stays empty.
        assertEquals("/sales/monthly.ozr", job.getReportName());
        assertEquals("/sales/monthly.ozr", job.getItem(0).getReportName());
        assertEquals("/sales/monthly.ozr", job.getSource());
        assertEquals("", job.getFormOptions().getFormName());
        assertEquals("FROM_OZSERVER", job.getItem(0).getAgentType());
        assertEquals("127.0.0.1", job.getServerInfo(0).getName());
        assertEquals(8111, job.getServerInfo(0).getPort());
        assertEquals("oz/server", job.getServerInfo(0).getServlet());
        // Each argsN value is split into a parameter name and value on the first item, so region
        // and year become keys.
        assertEquals("north", job.getItem(0).getParameters().get("region"));
        assertEquals("2024", job.getItem(0).getParameters().get("year"));
        // the export-only run of ReportViewer.openReport, silent (ExportTask asks for no confirmation)
        assertTrue(job.getOptions().isExportOnly());
        assertFalse(job.getPrintOptions().isPrintOnly());
        // viewer.mode=export with export.mode=silent must give an export-only, non-print job with
        // mode 1 and no confirmation, and viewer.showerrormessage=false must turn off both
        // error-dialog flags.
        assertEquals(1, job.getOptions().getMode());
        assertFalse(job.getOptions().isConfirm());
        assertFalse(job.getOptions().showsErrorDialog());
        assertFalse(job.getViewerOptions().isErrorDialogEnabled());
        assertEquals("Office", job.getPrintOptions().getPrinterName());
        assertEquals(3, job.getPrintOptions().getCopies());

        // ExportTask's formats and the output files the exporters get
        assertEquals("pdf,svg", job.getOptions().getFormat());
        ExportController exporter = new ExportController(true, viewer);
        exporter.setCurrentPage(report);
        // Both checks must pass for the PDF options with the argument 3 before an output path is
        // built.
        assertTrue(exporter.checkOutputPath(job.pdf(), 3) && exporter.checkFileName(job.pdf(), 3));
        exporter.outputPath = job.pdf().getFileName();
        // pdf.filename has no extension, so buildOutputPath joins export.path, the separator and
        // the name, and appends .pdf: monthly becomes monthly.pdf, and with 6 the SVG name
        // monthly_svg becomes monthly_svg.svg.
        assertEquals(out + File.separator + "monthly.pdf", exporter.buildOutputPath(3));
        exporter.outputPath = job.getSvgOptions().getFileName();
        assertEquals(out + File.separator + "monthly_svg.svg", exporter.buildOutputPath(6));
    }
}
