package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * An image input filter.
 */
public class FillStyle extends InputFilter {

    public FillStyle() {
        super();
    }

    public FillStyle(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZImageFilterCmd";
    }

    @Override
    public int getStyleType() {
        return 304;
    }

    /**
     * The largest resolution in dpi images put through the filter are reduced to; 0 keeps the
     * viewer's setting.
     */
    public int getResolution() {
        return properties.getInt(1114141);
    }

    public void setResolution(int dpi) {
        properties = properties.with(1114141, dpi);
    }

    /**
     * The share (0 to 100 per cent) of the viewer's image quality the filter keeps; -1 when none
     * is set.
     */
    public int getQuality() {
        return properties.contains(1114142) ? properties.getInt(1114142) : -1;
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    private int editType;

    public int getJpgQuality() {
        return jpgQuality;
    }

    public void setJpgQuality(int jpgQuality) {
        this.jpgQuality = jpgQuality;
    }

    private int jpgQuality;

    public int getMaxDPI() {
        return maxDPI;
    }

    public void setMaxDPI(int maxDPI) {
        this.maxDPI = maxDPI;
    }

    private int maxDPI;
}
