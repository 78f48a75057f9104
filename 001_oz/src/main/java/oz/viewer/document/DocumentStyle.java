package oz.viewer.document;

/**
 * Style of a report's shapes (colors, fonts), which a host may change with a style JSON.
 */
public class DocumentStyle {

    public DocumentStyle(DocumentLoader document) {
        this.document = document;
    }

    /**
     * Applies the style JSON to the report's shapes: an object naming shapes, each with its
     * properties by the names ChangeTracker.applyProperty takes, e.g.
     * {"Title": {"textcolor": "#c00000", "fontsize": "20"}}. The shapes of that name on the
     * report's pages and in its templates take them.
     */
    public void applyJson(String json) {
        org.json.JSONObject style = new org.json.JSONObject(json);
        oz.ObjectList shapes = new oz.ObjectList(oz.client.shape.Shape.class);
        oz.viewer.navigation.Navigator navigator = document.getNavigator();
        for (int i = 0; navigator != null && i < navigator.getPageCount(false); i++)
            shapes.addAll(navigator.getPage(i, false).getShapes());
        oz.client.shape.LayoutDocument layout = document.getActivePage();
        for (int i = 0; layout != null && i < layout.pages.size(); i++) {
            oz.client.shape.Marker template = (oz.client.shape.Marker) layout.pages.get(i);
            for (int n = 0; n < template.getNodes().size(); n++)
                shapes.addAll(((oz.client.shape.Node) template.getNodes().get(n)).getAllShapes());
        }
        for (int i = 0; i < shapes.size(); i++) {
            oz.client.shape.Shape shape = (oz.client.shape.Shape) shapes.get(i);
            org.json.JSONObject properties = style.optJSONObject(shape.getName());
            for (String key : properties == null ? java.util.Collections.<String>emptySet() : properties.keySet())
                oz.client.properties.ChangeTracker.applyProperty(shape, key.toLowerCase(), properties.get(key).toString());
        }
    }

    private final DocumentLoader document;
}
