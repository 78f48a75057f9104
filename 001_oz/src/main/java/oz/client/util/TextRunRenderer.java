package oz.client.util;

import oz.client.graphics.Context;
import oz.client.shape.ButtonElement;

/**
 * Lays out and draws the text runs of a label: its text, with the label's font and attributes,
 * wrapped or not, into a rectangle of a drawing context.
 */
public class TextRunRenderer {

    public void render(Context context, String text, ButtonElement owner, double offsetX, double offsetY, Object font, Object attributes, double x, double y, double width, double height, boolean selected, int disabledColor, boolean wordWrap) {
        // Without graphics the context only measures: the runs are reported, not drawn.
        owner.drawTextRuns(context, text, font instanceof java.awt.Font ? (java.awt.Font)font : null, x + offsetX, y + offsetY, width, height,
                owner.getForegroundColor(), wordWrap, context.getGraphics() != null, context.textCollector);
    }
}
