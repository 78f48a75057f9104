package oz.client.shape;

import oz.client.graphics.ColorUtil;

/**
 * A dividing (M-) shape: a label which, with its dividing line shown, is crossed by a line from
 * its top-left to its bottom-right corner (the backslash diagonal the exports give it). The
 * setting is kept in its property table, so copies and saved pages keep it.
 */
public class DividingLineComponent extends ButtonElement {

    public DividingLineComponent() {
        super();
    }

    public DividingLineComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A dividing shape read from a report stream, as writeTo wrote it.
     */
    public DividingLineComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCMShapeCmd";
    }

    @Override
    public void drawShape(ColorUtil util, double ox, double oy) {
        super.drawShape(util, ox, oy);
        if (isShowDividingLine()) {
            util.drawLine(ox, oy, ox + width, oy + height, getLineColor(), Math.max(getLineWidth(), 0.5));
        }
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public boolean isShowDividingLine() {
        return properties.getBoolean(2359312);
    }

    public void setShowDividingLine(boolean showDividingLine) {
        properties = properties.with(2359312, showDividingLine);
    }

    // ---- members the exporters use ----
    /**
     * The value of a property by its name: "SHOWDEVIDELINE" gives isShowDividingLine as a
     * Boolean; null for another name.
     */
    public Object getProperty(String text) {
        if ("SHOWDEVIDELINE".equals(text)) {
            return Boolean.valueOf(isShowDividingLine());
        }
        return null;
    }

}
