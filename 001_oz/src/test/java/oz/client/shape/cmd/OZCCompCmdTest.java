package oz.client.shape.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

import oz.client.shape.Marker;
import oz.client.shape.Shape;

class OZCCompCmdTest {

    @Test
    void everyExportFormatSurvivesMaskToTextToMask() {
        int allFormats = 0x3ff0ffe;
        String text = OZCCompCmd.s_convert_export_option2(allFormats);
        assertEquals("PDF,XLS,XLSX,DOC,DOCX,PPT,HTML,TXT,CSV,JPG,PNG,GIF,SVG,TIF,HML,HWPX,ODT,MHT,Bankbook,GUL,OPZ", text);
        assertEquals(allFormats, OZCCompCmd.s_convert_export_option(text.toLowerCase()));
        assertEquals("Nothing", OZCCompCmd.s_convert_export_option2(0));
    }

    @Test
    void longerFormatNamesDoNotAlsoSetTheirPrefixes() {
        assertEquals(0x80002, OZCCompCmd.s_convert_export_option("pdf,xlsx"));
        assertEquals(0x800000, OZCCompCmd.s_convert_export_option("docx"));
        assertEquals(0x800008, OZCCompCmd.s_convert_export_option("doc;docx"));
        assertEquals(0x80004, OZCCompCmd.s_convert_export_option("xlsx xls"));
        // the test is case-sensitive: callers lower-case first
        assertEquals(0, OZCCompCmd.s_convert_export_option("PDF"));
    }

    @Test
    void scriptSetsTheBoundsOfTheWrappedShapeInTheUserUnit() throws Exception {
        Context cx = Context.enter();
        try {
            ScriptableObject scope = cx.initStandardObjects();
            ScriptableObject.defineClass(scope, OZCCompCmd.class);
            Marker marker = new Marker();
            marker.setScriptScope(scope);
            marker.setUnitScale(72.0 / 25.4);
            Shape shape = new Shape(marker);
            ScriptableObject.putProperty(scope, "comp", shape.getScriptObject(true));

            Object width = cx.evaluateString(scope, "comp.SetBounds(25.4, 50.8, -3, 10); comp.GetWidth()", "test", 1, null);

            assertEquals(72.0, shape.getX(), 1e-9);
            assertEquals(144.0, shape.getY(), 1e-9);
            assertEquals(0.0, shape.getWidth());
            assertEquals(72.0 / 2.54, shape.getHeight(), 1e-9);
            assertEquals(0.0, Context.toNumber(width));
            assertEquals(768, marker.getModifiedMask());
        } finally {
            Context.exit();
        }
    }
}
