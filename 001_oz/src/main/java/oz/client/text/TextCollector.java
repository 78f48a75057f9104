package oz.client.text;

import oz.base.json.JsonArray;
import oz.base.json.JsonNumber;
import oz.base.json.JsonObject;
import oz.base.json.JsonString;

/**
 * Collects the text runs a label lays out (set as the textCollector of a drawing context while it
 * renders): each run's text and position, as a JSON array.
 */
public class TextCollector {

    /**
     * A run of text placed at x, y with the given width and height.
     */
    public void addRun(String text, double x, double y, double width, double height) {
        JsonObject run = new JsonObject();
        run.put("text", new JsonString(text));
        run.put("x", new JsonNumber(Double.toString(x)));
        run.put("y", new JsonNumber(Double.toString(y)));
        run.put("width", new JsonNumber(Double.toString(width)));
        run.put("height", new JsonNumber(Double.toString(height)));
        runs.add(run);
    }

    /**
     * The runs collected, as a JSON array of {text, x, y, width, height}.
     */
    public String toJson() {
        return runs.toJson();
    }

    private final JsonArray runs = new JsonArray();
}
