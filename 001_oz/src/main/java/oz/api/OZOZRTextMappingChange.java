package oz.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Changes the text mapping of a report template (ChangeOZRTextMapping): the mapping is a JSON text
 * of old and new texts.
 * <p>
 * The mapping is a JSON object whose names are texts of the template's components and whose
 * values are the texts that replace them: {"Staff list": "Personnel", ...}. A text mapping file
 * (makeChangeJSON) is UTF-8 text, one text a line: line i of the new file replaces line i of the
 * old one.
 */
public class OZOZRTextMappingChange {
    public OZOZRTextMappingChange() {
    }

    /**
     * The template in the first length bytes of data with the texts of the JSON mapping replaced.
     */
    public byte[] changeOZR(byte[] data, int length, String mapping)
            throws IOException, ParserConfigurationException, TransformerException, SAXException {
        JSONObject texts;
        JSONObject template;
        try {
            texts = new JSONObject(mapping);
            template = new JSONObject(new String(data, 0, length, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e.getMessage(), e);
        }
        JSONArray reports = template.optJSONArray("reports");
        for (int r = 0; reports != null && r < reports.length(); r++) {
            JSONArray bands = reports.getJSONObject(r).optJSONArray("bands");
            for (int b = 0; bands != null && b < bands.length(); b++) {
                JSONArray components = bands.getJSONObject(b).optJSONArray("components");
                for (int c = 0; components != null && c < components.length(); c++) {
                    JSONObject component = components.getJSONObject(c);
                    String text = component.optString("text", null);
                    if (text != null && texts.has(text))
                        component.put("text", texts.getString(text));
                }
            }
        }
        return template.toString(1).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The JSON mapping that turns the texts of oldText into those of newText.
     */
    public String makeChangeJSON(byte[] oldText, byte[] newText)
            throws IOException, ParserConfigurationException, TransformerException, SAXException {
        String[] before = new String(oldText, StandardCharsets.UTF_8).split("\r?\n");
        String[] after = new String(newText, StandardCharsets.UTF_8).split("\r?\n");
        if (before.length != after.length)
            throw new IOException("the text mapping files differ in length: " + before.length + " and " + after.length + " lines");
        JSONObject mapping = new JSONObject();
        for (int i = 0; i < before.length; i++) {
            if (before[i].length() > 0 && !before[i].equals(after[i]))
                mapping.put(before[i], after[i]);
        }
        return mapping.toString();
    }
}
