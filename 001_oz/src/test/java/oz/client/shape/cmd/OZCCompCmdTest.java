/*
 * Checks the static helpers of OZCCompCmd: converting an export-format bit mask to a
 * comma-separated name list and back, a component's SetBounds call run through a ScriptHost, and
 * two data-set queries on a data set that does not exist.
 */
package oz.client.shape.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;

import oz.client.shape.Marker;
import oz.client.shape.Shape;
import oz.script.ScriptHost;

class OZCCompCmdTest {

    @Test
    void everyExportFormatSurvivesMaskToTextToMask() {
        // Turning the mask into names and the lower-cased names back into a mask must give the
        // same mask, and a zero mask turns into the word Nothing.
        int allFormats = 0x3ff0ffe;
        String text = OZCCompCmd.s_convert_export_option2(allFormats);
        assertEquals("PDF,XLS,XLSX,DOC,DOCX,PPT,HTML,TXT,CSV,JPG,PNG,GIF,SVG,TIF,HML,HWPX,ODT,MHT,Bankbook,GUL,OPZ", text);
        assertEquals(allFormats, OZCCompCmd.s_convert_export_option(text.toLowerCase()));
        assertEquals("Nothing", OZCCompCmd.s_convert_export_option2(0));
    }

    @Test
    void longerFormatNamesDoNotAlsoSetTheirPrefixes() {
        // Each expected value combines only the names listed, so docx alone is 0x800000 and
        // doc;docx is 0x800008: matching docx does not also set the bit for doc. Commas,
        // semicolons and spaces all separate names.
        assertEquals(0x80002, OZCCompCmd.s_convert_export_option("pdf,xlsx"));
        assertEquals(0x800000, OZCCompCmd.s_convert_export_option("docx"));
        assertEquals(0x800008, OZCCompCmd.s_convert_export_option("doc;docx"));
        assertEquals(0x80004, OZCCompCmd.s_convert_export_option("xlsx xls"));
        // the test is case-sensitive: callers lower-case first
        assertEquals(0, OZCCompCmd.s_convert_export_option("PDF"));
    }

    @Test
    void scriptSetsTheBoundsOfTheWrappedShapeInTheUserUnit() {
        Marker marker = new Marker();
        Shape shape = new Shape(marker);
        shape.setName("comp");
        marker.addShape(shape);
        ScriptHost host = ScriptHost.forViewer(null);
        host.prepare(marker, null);

        // SetBounds is given a width of -3; the shape's width becomes 0, and GetWidth in the same
        // script answers 0. The x, y and height come back as the script passed them.
        Object width = host.runScript(marker, "test", "comp.SetBounds(25.4, 50.8, -3, 10); comp.GetWidth()");

        assertEquals(25.4, shape.getX(), 1e-9);
        assertEquals(50.8, shape.getY(), 1e-9);
        assertEquals(0.0, shape.getWidth());
        assertEquals(10.0, shape.getHeight(), 1e-9);
        assertEquals(0.0, Context.toNumber(width));
        assertEquals(768, marker.getModifiedMask());
    }

    @Test
    void dataSetFunctionsOnADataSetThatIsNotThereAnswerWithoutFailing() {
        Marker marker = new Marker();
        Shape shape = new Shape(marker);

        // A missing data set counts as 0 rows and as sitting on its last row, and neither call
        // throws.
        assertEquals(0, OZCCompCmd.GetDataSetRowCount_s("nosuch", shape, marker));
        assertTrue(OZCCompCmd.IsDataSetLastRow_s("nosuch", shape, marker));
    }
}
