package oz.client.shape;

import oz.DoubleHolder;
import oz.IntHolder;
import oz.ObjectHolder;
import oz.client.graphics.ColorUtil;

/**
 * A component drawn in parts (background, content, foreground) that may hold a signature: the
 * sign pad and the user components with custom properties.
 */
public class CustomPropertyHolder extends BaseShape {

    public CustomPropertyHolder() {
        super();
    }

    public CustomPropertyHolder(GroupComponent owner) {
        super(owner);
    }

    /**
     * The custom properties handed to the class that draws the component; null for none.
     */
    public CustomPropertyStore customProperties;

    /**
     * How the component is drawn: 5 a signature.
     */
    public int getSignType() {
        return signType;
    }

    /**
     * True when no signature was written.
     */
    public boolean isBlankSign() {
        return blankSign;
    }

    /**
     * The style of the background: 0 none.
     */
    public int getBackgroundStyle() {
        return backgroundStyle;
    }

    /**
     * The signature as encoded image bytes: sets data.value to the bytes, quality.value to the
     * image quality, and x, y, width, height to the image's place in the shape; returns the
     * image format, or null when there is no such image.
     */
    public String getSignatureData(ObjectHolder data, IntHolder quality, DoubleHolder x, DoubleHolder y, DoubleHolder width, DoubleHolder height) {
        throw new UnsupportedOperationException("GAP: encode the signature strokes as image bytes with their place in the shape");
    }

    /**
     * The signature as a BufferedImage in image.value, with its place in the shape; false when
     * there is none.
     */
    public boolean getSignatureImage(ObjectHolder image, DoubleHolder x, DoubleHolder y, DoubleHolder width, DoubleHolder height) {
        throw new UnsupportedOperationException("GAP: render the signature strokes to an image with its place in the shape");
    }

    /**
     * Draws the background of the component at x, y.
     */
    public void paintBackground(ColorUtil g, double x, double y) {
        throw new UnsupportedOperationException("GAP: draw the component's background");
    }

    /**
     * Draws the content of the component at x, y.
     */
    public void paintContent(ColorUtil g, double x, double y) {
        throw new UnsupportedOperationException("GAP: draw the component's content");
    }

    /**
     * Draws the foreground of the component (frame and marks over the content) at x, y.
     */
    public void paintForeground(ColorUtil g, double x, double y) {
        throw new UnsupportedOperationException("GAP: draw the component's foreground");
    }

    private int signType;
    private boolean blankSign;
    private int backgroundStyle;
}
