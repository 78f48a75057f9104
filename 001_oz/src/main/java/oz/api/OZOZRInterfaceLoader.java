package oz.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import org.json.JSONException;
import oz.OZ;
import oz.client.shape.BandComponent;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.GroupComponent;
import oz.client.shape.Node;
import oz.client.shape.ReportTemplate;
import oz.client.shape.Shape;
import oz.client.shape.TemplateReader;

/**
 * Reads the input interface of a report template (OZR bytes) into a table: the input fields and,
 * on request, the participants, the binary data and the tag list (GetOZRInterfaceMap).
 * <p>
 * The table holds one entry per input component of the template (a component of an input type,
 * Shape.inputTypeNames), under its form id, or its name when it has none (as the bind replies
 * name it): a Hashtable with "type" (the input type name), "name", "report" and "band" (the names
 * of the report and band it is in), "value" (its value as the template sets it) and, with the tag
 * list, "tag". The JSON template holds no participants and no binary data, so those options add
 * nothing.
 */
public class OZOZRInterfaceLoader {
    private final Hashtable table;
    private final boolean sendableOnly;
    private final boolean includeParticipants;
    private final boolean includeData;
    private final boolean includeTags;

    /**
     * @param table filled by getReport
     * @param sendableOnly only fields that are sent with the form
     * @param includeParticipants also the participants
     * @param includeData also binary data
     * @param includeTags also the tag list
     */
    public OZOZRInterfaceLoader(Hashtable table, boolean sendableOnly, boolean includeParticipants,
            boolean includeData, boolean includeTags) {
        this.table = table;
        this.sendableOnly = sendableOnly;
        this.includeParticipants = includeParticipants;
        this.includeData = includeData;
        this.includeTags = includeTags;
    }

    /**
     * Reads the first length bytes of data as a report template and fills the table.
     */
    public void getReport(byte[] data, int length) throws IOException {
        StringBuilder errors = new StringBuilder();
        ReportTemplate template;
        try {
            template = TemplateReader.read(new String(data, 0, length, StandardCharsets.UTF_8), errors);
        } catch (JSONException e) {
            throw new IOException("not a report template: " + e.getMessage(), e);
        }
        for (int n = 0; n < template.getNodes().size(); n++) {
            Node report = (Node) template.getNodes().get(n);
            for (int b = 0; b < report.getShapeCount(); b++) {
                if (report.getShape(b) instanceof BandComponent)
                    addInputs(report, (BandComponent) report.getShape(b));
            }
        }
    }

    private void addInputs(Node report, GroupComponent band) {
        for (int i = 0; i < band.getShapeCount(); i++) {
            Shape shape = band.getShape(i);
            String type = Shape.inputTypeNames.get(shape.getShapeType());
            if (type == null || !(shape instanceof BaseShape))
                continue;
            // a field is sent with the form when it takes input
            if (sendableOnly && !((BaseShape) shape).isInputEnabled())
                continue;
            Hashtable field = new Hashtable();
            field.put("type", type);
            field.put("name", shape.getName());
            field.put("report", report.getName());
            field.put("band", band.getName());
            field.put("value", ((BaseShape) shape).getInputText());
            if (includeTags && shape instanceof ButtonElement)
                field.put("tag", ((ButtonElement) shape).getTag());
            String key = shape instanceof ButtonElement ? ((ButtonElement) shape).getFormId() : "";
            table.put(OZ.isBlank(key) ? shape.getName() : key, field);
        }
    }
}
