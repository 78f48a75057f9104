package oz.client.shape;

import oz.base.vector.VectorSink;
import oz.util.TextBuilder;

/**
 * Writes the strokes of a signature as JSON members appended to a text: the pen weight and the
 * strokes, each an array of [x, y] points in pixels of a width x height area (the vector
 * coordinates are fractions of the area).
 */
public class SignDataWriter implements VectorSink {

    public SignDataWriter(TextBuilder out, float weight, float width, float height) {
        this.out = out;
        this.weight = weight;
        this.width = width;
        this.height = height;
    }

    /**
     * Starts the members; first tells that they open the object (no comma before them).
     */
    public void begin(boolean first) {
        if (!first) {
            out.append(",");
        }
        out.append("\"weight\":");
        out.append(Float.toString(weight));
        out.append(",\"strokes\":[");
    }

    @Override
    public void moveTo(float x, float y) {
        if (inStroke) {
            out.append("]");
        }
        if (strokes++ > 0) {
            out.append(",");
        }
        out.append("[");
        inStroke = true;
        points = 0;
        point(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        if (!inStroke) {
            moveTo(x, y);
            return;
        }
        point(x, y);
    }

    private void point(float x, float y) {
        if (points++ > 0) {
            out.append(",");
        }
        out.append("[");
        out.append(Float.toString(x * width));
        out.append(",");
        out.append(Float.toString(y * height));
        out.append("]");
    }

    /**
     * Closes the last stroke and the stroke list.
     */
    public void finish() {
        if (inStroke) {
            out.append("]");
            inStroke = false;
        }
        out.append("]");
    }

    private final TextBuilder out;
    private final float weight;
    private final float width;
    private final float height;
    private boolean inStroke;
    private int strokes;
    private int points;
}
