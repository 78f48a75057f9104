package oz.client.shape;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oz.client.Point2;
import oz.client.Rect;
import oz.client.properties.ChangeTracker;

/**
 * Reads a report template (.ozr), a JSON document, into the ReportTemplate the viewer lays out:
 * <pre>
 * {"name": ..., "title": ...,
 *  "odi": [{"name": "sample.odi", "params": {"dept": ""}}],
 *  "reports": [{"name": ..., "paper": {"width": 595, "height": 842},
 *               "margins": {"left": 36, "top": 36, "right": 36, "bottom": 36},
 *               "bands": [{"kind": "PageHeader" | "PageFooter" | "Data" | "Band" | "Group" |
 *                          "GroupFooter", "name": ..., "height": ..., "odi": ..., "dataset": ...,
 *                          "master": ..., "components": [...]}]}]}
 * </pre>
 * A data band with "group" (a Group band's name) is laid out in groups of rows with the same
 * value of the Group band's "field": the Group band before each group, the group footers
 * ("GroupFooter" with "group" the Group band's name) after it. A data band with "columns" lays
 * its rows out side by side, each "width" wide (a label sheet).
 * A component gives its type (a component type code of ShapeTypes.create, or an input type
 * name of Shape.inputTypeNames), name, x, y, width, height (points, relative to its band),
 * text, its field binding (odi, dataset, field, datatype; the band's data set by default),
 * format, summary (the summary type of the field over the rows of its group or data set: 1 sum,
 * 2 average, 3 maximum, 4 minimum, 6 count), its other properties by the names
 * ChangeTracker.applyProperty takes or by its script setters' names ("props", see applyProps;
 * bands and reports take them too), and its event scripts by event name ("events", e.g. "OnClick": script body). An input component
 * may also give its form id ("formid", the key of its value in the form values), whether a
 * value is required ("required": true) and, for a combo box, its items ("items": each a text
 * or an [id, text] pair). A component's "link" is the URL it opens when clicked.
 * The component types of ShapeTypes.typeNames go by name: a "Gantt" holds its components (its
 * "GanttBar"s), a "VShape" pivot names its "rowitems" and "colitems" (comma lists of fields). Band
 * kinds "Expander", "DataExpanderBand" (with "odi", "dataset", "master") and "SideBand" (both with
 * "bindingorder", a comma list) are laid out as bands; a band of kind "Region" is a report of its
 * own ("x", "width", "height", "bands") laid out in its box; a report of kind "PDFDoc" shows the
 * pages of its PDF file ("props": {"PDFURL": file path or URL}).
 */
public class TemplateReader {

    private TemplateReader() {
    }

    /**
     * The template of json; what cannot be read is added to errors, one line each. Throws
     * JSONException when json is no template at all.
     */
    public static ReportTemplate read(String json, StringBuilder errors) throws JSONException {
        JSONObject root = new JSONObject(json);
        ReportTemplate template = new ReportTemplate();
        template.setName(root.optString("name", ""));
        template.setTitle(root.optString("title", ""));
        JSONArray odis = root.optJSONArray("odi");
        for (int i = 0; odis != null && i < odis.length(); i++) {
            JSONObject odi = odis.getJSONObject(i);
            DataBinding binding = new DataBinding(odi.getString("name"));
            JSONObject params = odi.optJSONObject("params");
            if (params != null) {
                for (String key : params.keySet())
                    binding.values.put(key, params.get(key).toString());
            }
            template.getDataBindings().add(binding);
        }
        JSONArray reports = root.getJSONArray("reports");
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            template.getNodes().add(readReport(template, report.optString("kind").equalsIgnoreCase("PDFDoc") ? new PdfComponent() : new Node(),
                    report, errors));
        }
        return template;
    }

    private static Node readReport(ReportTemplate template, Node node, JSONObject json, StringBuilder errors) {
        node.marker = template;
        node.report = node;
        node.owner = template;
        node.setName(json.optString("name", ""));
        JSONObject paper = json.optJSONObject("paper");
        Point2 size = new Point2(json.optDouble("width", 595), json.optDouble("height", 842));
        if (paper != null)
            size = new Point2(paper.optDouble("width", 595), paper.optDouble("height", 842));
        node.getItem(0).setSize(size);
        node.setWidth(size.x);
        node.setHeight(size.y);
        JSONObject margins = json.optJSONObject("margins");
        Rect rect = new Rect();
        if (margins != null) {
            rect.left = margins.optDouble("left", 0);
            rect.top = margins.optDouble("top", 0);
            rect.right = margins.optDouble("right", 0);
            rect.bottom = margins.optDouble("bottom", 0);
        }
        node.getItem(0).setMargins(rect);
        JSONArray bands = json.optJSONArray("bands");
        for (int i = 0; bands != null && i < bands.length(); i++) {
            JSONObject band = bands.getJSONObject(i);
            node.addShape(band.optString("kind").equalsIgnoreCase("Region") ? readReport(template, new RegionComponent(), band, errors)
                    : readBand(node, band, errors));
        }
        node.setX(json.optDouble("x", 0));
        applyProps(node, json.optJSONObject("props"), errors);
        return node;
    }

    private static BandComponent readBand(Node node, JSONObject json, StringBuilder errors) {
        String kind = json.optString("kind", "Band");
        BandComponent band;
        if (kind.equalsIgnoreCase("Data")) {
            DataBand data = new DataBand(node);
            data.setODIName(json.optString("odi", ""));
            data.setDataSetName(json.optString("dataset", ""));
            data.setMasterName(json.optString("master", ""));
            data.setColumns(json.optInt("columns", 1));
            band = data;
            if (json.has("group")) {
                // rows grouped by the grouping band the data band names
                data.setElementType(BandComponent.GROUPED_DATA);
                data.setSourceName(json.getString("group"));
            }
        } else if (kind.equalsIgnoreCase("DataExpanderBand")) {
            ExpanderDataBand data = new ExpanderDataBand(node);
            data.setODIName(json.optString("odi", ""));
            data.setDataSetName(json.optString("dataset", ""));
            data.setMasterName(json.optString("master", ""));
            data.setBindingOrderList(json.optString("bindingorder").replace(",", "#%$oz*&^"), false);
            band = data;
        } else if (kind.equalsIgnoreCase("Expander")) {
            band = new ExpanderComponent(node);
        } else if (kind.equalsIgnoreCase("SideBand")) {
            SideBandComponent side = new SideBandComponent(node);
            side.setBindingOrderList(json.optString("bindingorder").replace(",", "#%$oz*&^"), false);
            band = side;
        } else if (kind.equalsIgnoreCase("Group")) {
            GroupingField group = new GroupingField(node);
            group.setElementType(BandComponent.GROUPING);
            group.setGroupingFieldName(json.getString("field"));
            band = group;
        } else {
            band = new BandComponent(node);
            if (kind.equalsIgnoreCase("GroupFooter")) {
                band.setElementType(BandComponent.GROUP_FOOTER);
                band.setSourceName(json.getString("group"));
            } else if (kind.equalsIgnoreCase("PageHeader"))
                band.setElementType(BandComponent.PAGE_HEADER);
            else if (kind.equalsIgnoreCase("PageFooter"))
                band.setElementType(BandComponent.PAGE_FOOTER);
            else if (!kind.equalsIgnoreCase("Band"))
                errors.append("unknown band kind ").append(kind).append('\n');
        }
        band.setName(json.optString("name", ""));
        Rect margins = node.getItem(0).getMargins();
        band.setWidth(json.optDouble("width", node.getWidth() - margins.left - margins.right));
        band.setHeight(json.optDouble("height", 0));
        readComponents(band, band, json, errors);
        applyProps(band, json.optJSONObject("props"), errors);
        return band;
    }

    /** adds the components json lists to group (band or a group component in it) */
    private static void readComponents(BandComponent band, GroupComponent group, JSONObject json, StringBuilder errors) {
        JSONArray components = json.optJSONArray("components");
        for (int i = 0; components != null && i < components.length(); i++) {
            Shape shape = readComponent(band, group, components.getJSONObject(i), errors);
            if (shape != null)
                group.addShape(shape);
        }
    }

    private static Shape readComponent(BandComponent band, GroupComponent group, JSONObject json, StringBuilder errors) {
        int type = typeOf(json.opt("type"));
        Shape shape = ShapeTypes.create(type, group);
        if (shape == null) {
            errors.append("unknown component type ").append(json.opt("type")).append(" of ").append(json.optString("name")).append('\n');
            return null;
        }
        shape.setName(json.optString("name", ""));
        shape.setX(json.optDouble("x", 0));
        shape.setY(json.optDouble("y", 0));
        shape.setWidth(json.optDouble("width", 0));
        shape.setHeight(json.optDouble("height", 0));
        JSONObject props = json.optJSONObject("props");
        if (props == null || !props.has("backcolor"))
            ChangeTracker.applyProperty(shape, "transparent", "true");
        if (shape instanceof ButtonElement) {
            ButtonElement element = (ButtonElement)shape;
            element.setText(json.optString("text", ""));
            element.setFieldName(json.optString("field", ""));
            element.setDataType(json.optInt("datatype", 0));
            element.setFormat(json.optString("format", ""));
            element.setSummaryType(json.optInt("summary", 0));
            String dataSet = band instanceof DataBand ? ((DataBand)band).getDataSetName() : "";
            String odi = band instanceof DataBand ? ((DataBand)band).getODIName() : "";
            element.setDataSetName(json.optString("dataset", element.getFieldName().length() == 0 ? "" : dataSet));
            element.setOdiName(json.optString("odi", element.getFieldName().length() == 0 ? "" : odi));
            element.setFormId(json.optString("formid", ""));
        }
        if (shape instanceof BaseShape)
            ((BaseShape)shape).setRequired(json.optBoolean("required", false));
        JSONArray items = json.optJSONArray("items");
        if (shape instanceof ComboShape && items != null) {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < items.length(); i++) {
                JSONArray item = items.optJSONArray(i);
                list.append(quoted(item == null ? items.getString(i) : item.getString(0)));
                if (item != null && item.length() > 1)
                    list.append(',').append(quoted(item.getString(1)));
                list.append('\n');
            }
            ((ComboShape)shape).setItems(list.toString());
        }
        if (shape instanceof PivotComponent)
            ((PivotComponent)shape).setItems(json.optString("rowitems"), json.optString("colitems"));
        if (shape instanceof GroupComponent)
            readComponents(band, (GroupComponent)shape, json, errors);
        applyProps(shape, props, errors);
        if (json.has("link"))
            shape.ensureLink(17).setUrl(json.getString("link"), "");
        JSONObject events = json.optJSONObject("events");
        if (events != null) {
            Iterator<String> names = events.keys();
            while (names.hasNext()) {
                String name = names.next();
                Integer id = Shape.eventIds.get(name);
                if (id == null)
                    errors.append("unknown event ").append(name).append(" of ").append(shape.getName()).append('\n');
                else
                    shape.properties = shape.properties.with(id, (Object)events.getString(name));
            }
        }
        return shape;
    }

    /**
     * Applies props to shape: each by the name ChangeTracker.applyProperty takes or, failing
     * that, through the setter of that name of the shape's script class (jsFunction_Set<name>, the
     * name in any case, the value its first argument), e.g. "PlanBarBackgroundColor": "#FF0000".
     */
    private static void applyProps(Shape shape, JSONObject props, StringBuilder errors) {
        for (String key : props == null ? java.util.Collections.<String>emptySet() : props.keySet()) {
            Object value = props.get(key);
            if (!ChangeTracker.applyProperty(shape, key.toLowerCase(), value.toString()) && !callSetter(shape, key, value))
                errors.append("property ").append(key).append(" of ").append(shape.getName()).append(" not applied\n");
        }
    }

    private static boolean callSetter(Shape shape, String key, Object value) {
        try {
            Class<?> cmd = Class.forName("oz.client.shape.cmd." + shape.getScriptClassName());
            for (Method setter : cmd.getMethods()) {
                if (setter.getName().equalsIgnoreCase("jsFunction_Set" + key) && setter.getParameterCount() > 0) {
                    Object[] args = new Object[setter.getParameterCount()];
                    Class<?> kind = setter.getParameterTypes()[0];
                    String text = value.toString();
                    args[0] = kind == boolean.class ? (Object)Boolean.valueOf(text) : kind == int.class ? (Object)Integer.valueOf(text)
                            : kind == double.class ? (Object)Double.valueOf(text) : text;
                    setter.invoke(cmd.getConstructor(Object.class).newInstance(shape), args);
                    return true;
                }
            }
        } catch (ReflectiveOperationException | NumberFormatException e) {
            // no such setter, or a value it does not take
        }
        return false;
    }

    /**
     * text as a quoted field of a combo box item list (ComboShape.getItems).
     */
    private static String quoted(String text) {
        return '"' + text.replace("\"", "\"\"") + '"';
    }

    /**
     * The component type of a type code, or of an input type name; 0 when it is neither.
     */
    private static int typeOf(Object type) {
        if (type instanceof Number)
            return ((Number)type).intValue();
        if (ShapeTypes.typeNames.containsKey(String.valueOf(type)))
            return ShapeTypes.typeNames.get(String.valueOf(type));
        for (Map.Entry<Integer, String> entry : Shape.inputTypeNames.entrySet())
            if (entry.getValue().equalsIgnoreCase(String.valueOf(type)))
                return entry.getKey();
        try {
            return Integer.parseInt(String.valueOf(type));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
