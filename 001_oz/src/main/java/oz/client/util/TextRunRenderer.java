package oz.client.util;

import oz.client.graphics.Context;
import oz.client.shape.ButtonElement;

/**
 * Lays out and draws the text runs of a label: its text, with the label's font and attributes,
 * wrapped or not, into a rectangle of a drawing context.
 */
public class TextRunRenderer {

    public void render(Context context, String text, ButtonElement owner, double offsetX, double offsetY, Object font, Object attributes, double x, double y, double width, double height, boolean selected, int disabledColor, boolean wordWrap) {
        throw new UnsupportedOperationException("GAP: text run renderer: lay out a label's text runs with its font and attributes into the rectangle (wrapping when asked) and draw them, reporting each run to the context's text collector");
    }
}
