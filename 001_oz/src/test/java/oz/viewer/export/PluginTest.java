package oz.viewer.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import oz.ApiContext;
import oz.ObjectList;
import oz.client.properties.ChangeTracker;
import oz.client.shape.ButtonElement;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.main.ViewerFactory;
import oz.viewer.document.DocumentLoader;
import oz.viewer.output.OutputHolder;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.report.ReportViewer;
import oz.viewer.view.PageHolder;

/**
 * The post-export plugin (export.pluginpath) of a split export: after the export, the plugin named
 * in the settings is made for the report, asked for its export code and run on the exported file
 * (the stand-in plugin writes the file's SHA-256 beside it).
 */
class PluginTest {

    @TempDir
    Path folder;

    @AfterEach
    void endRun() {
        OutputHolder.MESSAGE.remove();
        ApiContext.end();
    }

    /** Exports a one-page document (ODT) with the given parameters and ends the export as ExportTask does. */
    private void exportAndFinish(String parameters) {
        ReportViewer viewer = ViewerFactory.open(ViewerFactory.create(null, "", true, "", null, false, null, null), false, null);
        ParseInput input = new ParseInput(null, "");
        input.setCommand("connection.reportname=/sales/monthly.ozr^OZSEP^export.splitmode=true^OZSEP^" + parameters, "^OZSEP^");
        DocumentLoader loader = new DocumentLoader(new PageHolder());
        loader.viewer = viewer;
        loader.setPendingJob(new ReportParser().parse(input));
        loader.ensureNavigator();
        viewer.setCurrentPage(loader);
        Page page = new Page();
        page.report = new Node();
        page.report.setLoader(loader);
        page.getLayout().getSize().width = 595;
        page.getLayout().getSize().height = 842;
        page.getLayout().setPaperSize(595, 842);
        ButtonElement label = new ButtonElement(page);
        label.setShapeType(44);
        label.setContentType(1);
        label.setText("Monthly sales");
        label.setX(60);
        label.setY(60);
        label.setWidth(200);
        label.setHeight(20);
        ChangeTracker.applyProperty(label, "backcolor", "#ffffff");
        page.addShape(label);
        loader.getRenderer2().addShape(page);
        ExportController controller = new ExportController(false, viewer);
        controller.setCurrentPage(loader);
        controller.fileList = new ObjectList(String.class);
        controller.outputPath = folder.resolve("monthly.odt").toString();
        assertTrue(controller.exportSvg());
        // a split export runs the custom exporter while ReportViewer.getMode() is not 0, which it
        // is after the viewer's view was refreshed
        viewer.refreshView();
        new ExportTask(controller, controller.fileList, "odt", false, null).finishExport(loader, "odt", true, null);
    }

    @Test
    void thePluginNamedInTheSettingsRunsOnTheExportedFile() throws Exception {
        exportAndFinish("export.pluginpath=oz.plugin.standin.StandInPlugin");

        byte[] odt = Files.readAllBytes(folder.resolve("monthly.odt"));
        String sum = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(odt));
        String check = Files.readString(folder.resolve("monthly.odt.sha256"));
        assertTrue(check.startsWith(sum + "  monthly.odt  "), check);
    }

    @Test
    void aPluginThatCannotBeLoadedIsReportedAndNothingRuns() throws Exception {
        ApiContext.begin().apiMode = true;
        ApiContext.current().schedulerMode = true;
        StringBuffer blocks = new StringBuffer();
        OutputHolder.MESSAGE.set(blocks);

        exportAndFinish("export.pluginpath=oz.plugin.NoSuchPlugin");

        assertTrue(Files.exists(folder.resolve("monthly.odt")));
        assertFalse(Files.exists(folder.resolve("monthly.odt.sha256")));
        assertTrue(blocks.toString().contains("<oz app error>\n1020020014\n"), blocks.toString());
        assertTrue(blocks.toString().contains("oz.plugin.NoSuchPlugin"), blocks.toString());
    }
}
