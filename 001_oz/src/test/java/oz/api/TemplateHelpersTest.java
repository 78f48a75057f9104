/*
 * Reads the sample template (OZR) from the repository directory and checks two OZReportAPI
 * helpers. GetOZRInterfaceMap lists the template's input fields. ChangeOZRTextMapping rewrites
 * texts, either from a JSON mapping or from two text files compared line by line. text parses a
 * changed template and looks up one component's text by name across the bands of the first node,
 * which is how the rewrites are checked.
 */
package oz.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import oz.client.shape.BandComponent;
import oz.client.shape.ButtonElement;
import oz.client.shape.Node;
import oz.client.shape.ReportTemplate;
import oz.client.shape.TemplateReader;

/**
 * The static helpers of OZReportAPI that read a report template (OZR): its input interface and
 * its text mapping, on the sample template.
 */
class TemplateHelpersTest {

    static byte[] sample() throws IOException {
        return Files.readAllBytes(Path.of("stubs/repository/sample/sample.ozr"));
    }

    /** the text of the component name of the template in json */
    static String text(byte[] json, String name) {
        // The changed template is JSON text, so it is parsed from the UTF-8 bytes.
        ReportTemplate template = TemplateReader.read(new String(json, StandardCharsets.UTF_8), new StringBuilder());
        // The first node is the report, and each of its shapes is a band whose shapes are
        // components.
        Node report = (Node) template.getNodes().get(0);
        for (int b = 0; b < report.getShapeCount(); b++) {
            BandComponent band = (BandComponent) report.getShape(b);
            for (int i = 0; i < band.getShapeCount(); i++)
                if (band.getShape(i).getName().equals(name))
                    return ((ButtonElement) band.getShape(i)).getText();
        }
        // Fails the test when no band holds a component of that name.
        throw new AssertionError("no " + name);
    }

    @Test
    void interfaceMapListsTheInputFieldsOfTheSample() throws IOException {
        // The map is keyed by component name, and each value is a table of type, band, report and
        // value.
        Hashtable map = OZReportAPI.GetOZRInterfaceMap(sample());
        Hashtable comment = (Hashtable) map.get("Comment");
        assertEquals("TextBox", comment.get("type"));
        assertEquals("Form", comment.get("band"));
        assertEquals("Staff", comment.get("report"));
        assertEquals("", comment.get("value"));
        // labels are no input fields
        assertFalse(map.containsKey("Title"));
        assertFalse(map.containsKey("Greeting"));
        assertFalse(comment.containsKey("tag"));

        Hashtable options = new Hashtable();
        // With include_tag set to TRUE, each field's table also carries a tag entry.
        options.put("include_tag", "TRUE");
        assertEquals("", ((Hashtable) OZReportAPI.GetOZRInterfaceMap(sample(), options).get("Comment")).get("tag"));
        // Bytes that are not a template give an IOException.
        assertThrows(IOException.class, () -> OZReportAPI.GetOZRInterfaceMap("no template".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void textMappingReplacesTheTextsItNames() throws Exception {
        // The JSON maps old text to new text; texts it does not name, such as Department, keep
        // their value.
        byte[] changed = OZReportAPI.ChangeOZRTextMapping(sample(), "{\"Staff list\": \"Personnel\", \"Name\": \"Full name\"}");
        assertEquals("Personnel", text(changed, "Title"));
        assertEquals("Full name", text(changed, "HeadName"));
        assertEquals("Department", text(changed, "HeadDept"));
        // a mapping of no texts changes nothing
        assertNull(OZReportAPI.ChangeOZRTextMapping(sample(), "{}"));

        // two text mapping files, line by line: only the lines that differ are mapped
        OZOZRTextMappingChange change = new OZOZRTextMappingChange();
        // The first line ends in \r\n and still maps as "Staff list"; Hired is the same in both
        // files and is not mapped.
        byte[] before = "Staff list\r\nID\nHired\n".getBytes(StandardCharsets.UTF_8);
        byte[] after = "Personnel\nNo.\nHired\n".getBytes(StandardCharsets.UTF_8);
        assertEquals(Map.of("ID", "No.", "Staff list", "Personnel"), new JSONObject(change.makeChangeJSON(before, after)).toMap());
        changed = OZReportAPI.ChangeOZRTextMapping(sample(), before, after);
        assertEquals("No.", text(changed, "HeadId"));
        assertEquals("Hired", text(changed, "HeadHired"));
        // Two identical files map nothing, so the result is null.
        assertNull(OZReportAPI.ChangeOZRTextMapping(sample(), before, before));
        // Files with different line counts give an IOException.
        assertThrows(IOException.class, () -> change.makeChangeJSON(before, "Personnel\n".getBytes(StandardCharsets.UTF_8)));
    }
}
