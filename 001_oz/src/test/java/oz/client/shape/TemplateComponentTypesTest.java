package oz.client.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.ApiContext;
import oz.client.graphics.ColorUtil;
import oz.main.ViewerFactory;
import oz.server.standin.ReportServerFixture;
import oz.server.standin.ReportServerStandIn;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;

/**
 * A template holding the components of the script classes no other template form reaches
 * (001_oz/src/test/resources/oz/client/shape/components.ozr), opened as the viewer opens it from
 * the report server stand-in, laid out, and its components' script calls run through the host.
 */
class TemplateComponentTypesTest {

    /** the components template opened by a viewer, its PDF document dir/form.pdf, of two pages */
    private static ReportViewer open(File dir) throws Exception {
        File pdf = new File(dir, "form.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        File sample = new File(dir, "repository/sample");
        sample.mkdirs();
        for (File file : new File("stubs/repository/sample").listFiles())
            Files.copy(file.toPath(), new File(sample, file.getName()).toPath());
        Files.writeString(new File(sample, "components.ozr").toPath(),
                Files.readString(new File("001_oz/src/test/resources/oz/client/shape/components.ozr").toPath()).replace("${pdf}", pdf.getPath()));
        Properties settings = ReportServerFixture.settings("components");
        settings.setProperty("RepositoryRootDir", sample.getParent());
        Server server = new ReportServerStandIn(settings).start(0);
        ReportViewer viewer;
        try {
            ApiContext.begin().apiMode = true;
            viewer = ViewerFactory.open(ViewerFactory.create(null, "", true, "connection.reportname=/sample/components.ozr\nconnection.server="
                    + ReportServerFixture.url(server), null, false, "\n", ""), true, null);
        } finally {
            ApiContext.end();
            server.stop();
        }
        return viewer;
    }

    @Test
    void theComponentsAreLaidOutAndTheirScriptCallsAnswerFromThemAndChangeThem(@TempDir File dir) throws Exception {
        ReportViewer viewer = open(dir);
        File pdf = new File(dir, "form.pdf");
        Navigator pages = viewer.getActivePage().getNavigator();
        // the report's page, then a page for each page of the PDF document
        assertEquals(3, pages.getPageCount(false));
        Page first = pages.getPage(0, false);
        // the expander band laid out twice (its repeat number); the data expander band's 12 rows; the region's 12 rows, 2 to a
        // region page, its 6 pages side by side 5 apart
        int rows = 0, repeats = 0;
        java.util.TreeSet<Double> regionColumns = new java.util.TreeSet<Double>();
        for (int i = 0; i < first.getShapeCount(); i++) {
            rows += first.getShape(i).getName().equals("RowName") ? 1 : 0;
            repeats += first.getShape(i).getName().equals("ExpText") ? 1 : 0;
            if (first.getShape(i).getName().equals("RegionName"))
                regionColumns.add(first.getShape(i).getX());
        }
        assertEquals(2, repeats);
        assertEquals(12, rows);
        assertEquals(6, regionColumns.size());
        assertEquals(85 * 5, regionColumns.last() - regionColumns.first(), 0.001);

        // a script of a component on the page, as a click runs it
        Shape note = first.findComponent("Note1");
        note.properties = note.properties.with(Shape.ON_CLICK, (Object)("Bar1.SetPlanBarBackgroundColor('#00AA00');"
                + "Doc1.SetPDFURL('" + pdf.getPath().replace("form", "other") + "');"
                + "return [Gantt1.GetDataSetName(), Bar1.GetPlanBarBackgroundColor(), Exp1.GetRepeatNumber(), Rows1.GetDataSetName(),"
                + " Side1.GetBindingOrderList(), Table1.GetLeftGroupingCount(), Note1.GetTopNoteMargin(), Region1.GetRegionOutDirection(),"
                + " Div1.IsShowDividingLine(), Pivot1.GetSummary('Sum', ['Sales'], [])].join('|')"));
        Object answers = note.fireEventScript(Shape.ON_CLICK, 0);
        assertEquals("staff|#00AA00|2|staff|Chart,Exp1|2|3|Horizontal|true|685500", answers);
        assertFalse(viewer.getActivePage().getScriptFailed());
        // the bar on the page is drawn in the colour the script set; the PDF pages show the new file
        Shape bar = ((GroupComponent)first.findComponent("Gantt1")).getShape(0);
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        bar.drawShape(new ColorUtil(image.createGraphics()), 0, 0);
        assertEquals(0x00AA00, image.getRGB(50, 5) & 0xffffff);
        assertEquals(pdf.getPath().replace("form", "other"), ((PdfComponent)pages.getPage(1, false).report).getSourceUrl());
    }

    @Test
    void aPivotLaidOutOnADataRowLabelsItsRowFromThatRow(@TempDir File dir) throws Exception {
        Page first = open(dir).getActivePage().getNavigator().getPage(0, false);
        java.util.List<String> names = new java.util.ArrayList<String>(), labels = new java.util.ArrayList<String>();
        for (int i = 0; i < first.getShapeCount(); i++) {
            if (first.getShape(i).getName().equals("RowName"))
                names.add(((ButtonElement)first.getShape(i)).getText());
            if (first.getShape(i).getName().equals("RowPivot"))
                labels.add(((PivotComponent)first.getShape(i)).getRowPivot(1));
        }
        assertEquals(12, labels.size());
        assertEquals(names, labels);
    }
}
