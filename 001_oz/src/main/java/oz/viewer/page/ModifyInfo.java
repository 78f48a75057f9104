package oz.viewer.page;

import org.json.JSONArray;
import org.json.JSONObject;
import oz.ObjectList;
import oz.Point2i;
import oz.client.graphics.ColorUtil;
import oz.client.shape.BaseShape;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.d.api.Sink;
import oz.viewer.navigation.Navigator;

/**
 * The modification info (oi) of a report: the text that records what was changed in the shown
 * report, saved with a document and applied when it is laid out again. The text is JSON:
 * {"inputs": [{"page": 0, "name": "Comment", "value": "..."}, ...]}, the value of each input
 * component (Shape.inputTypeNames) of the pages the navigator shows, the page counted from 0.
 */
public class ModifyInfo {
    public ModifyInfo(Navigator controller) {
        this.controller = controller;
    }

    /**
     * Builds the text; false when there is nothing to record. forceInitData records the initial
     * data even when nothing changed.
     */
    public boolean build(boolean forceInitData) {
        JSONArray inputs = new JSONArray();
        boolean changed = false;
        ObjectList positions = Navigator.collectPages("", controller, null, 0);
        for (int i = 0; positions != null && i < positions.size(); i++) {
            Page page = controller.loadPage((Point2i) positions.get(i), false);
            for (int j = 0; j < page.getShapeCount(); j++) {
                Shape shape = page.getShape(j);
                if (!(shape instanceof BaseShape) || !Shape.inputTypeNames.containsKey(shape.getShapeType()))
                    continue;
                String value = ((BaseShape) shape).getInputText();
                changed |= value.length() > 0;
                inputs.put(new JSONObject().put("page", i).put("name", shape.getName()).put("value", value));
            }
        }
        if (!changed && !forceInitData)
            return false;
        text = new JSONObject().put("inputs", inputs).toString();
        return true;
    }

    /**
     * The text built.
     */
    public String getText() {
        return text;
    }

    /**
     * A sink that gives the pages passed on to target the values the modification info in the
     * first length bytes of data (UTF-8) records for them; pages are counted from 0 over all
     * batches.
     */
    public static Sink apply(Sink target, byte[] data, int length) {
        JSONArray inputs = new JSONObject(new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8))
                .optJSONArray("inputs");
        return new Sink() {
            private int index;

            public void write(ObjectList pages, int firstPage, boolean newDocument, boolean forceRedraw, boolean last) {
                for (int p = 0; p < pages.size(); p++, index++) {
                    Page page = (Page) pages.get(p);
                    for (int i = 0; inputs != null && i < inputs.length(); i++) {
                        JSONObject input = inputs.getJSONObject(i);
                        if (input.optInt("page", -1) != index)
                            continue;
                        for (int j = 0; j < page.getShapeCount(); j++) {
                            Shape shape = page.getShape(j);
                            if (shape instanceof BaseShape && shape.getName().equals(input.optString("name")))
                                ((BaseShape) shape).setInputValue(input.optString("value"));
                        }
                    }
                }
                target.write(pages, firstPage, newDocument, forceRedraw, last);
            }

            public void flush() {
                target.flush();
            }

            public ColorUtil getView() {
                return target.getView();
            }

            public void dispose() {
                target.dispose();
            }
        };
    }

    private final Navigator controller;
    private String text = "";
}
