package oz.client.shape;

import oz.client.Rect;
import oz.client.graphics.ColorUtil;

/**
 * A note: a box with its text, the text kept its top and bottom note margins away from the
 * box's top and bottom. The margins are kept in its property table, so copies and saved pages
 * keep them.
 */
public class NoteMargins extends ButtonElement {

    public NoteMargins() {
        super();
    }

    public NoteMargins(GroupComponent owner) {
        super(owner);
    }

    /**
     * A note read from a report stream, as writeTo wrote it.
     */
    public NoteMargins(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCNoteCmd";
    }

    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        if (!isTransparent()) {
            fillBackground(util, ox, oy, getBackgroundColor());
        }
        Rect rect = getContentRect();
        drawText(util, ox, oy, rect.left, rect.top + getTopMargin(), rect.right, rect.bottom - getBottomMargin(), false);
        drawFrame(util, ox, oy);
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public double getBottomMargin() {
        return properties.getDouble(2359310);
    }

    public void setBottomMargin(double bottomMargin) {
        properties = properties.withWide(2359310, bottomMargin);
    }

    public double getTopMargin() {
        return properties.getDouble(2359311);
    }

    public void setTopMargin(double topMargin) {
        properties = properties.withWide(2359311, topMargin);
    }
}
