/*
 * Holds an inline image's size from three sources and resolves them when it is measured or drawn.
 * CSS width and height win, then the width and height attributes, then the loaded image's own
 * size; 0 is used when none is set and no image is loaded. The measure methods add that size to
 * what the base Node measures, and draw places the image so its bottom edge meets the bottom of
 * the line box. copy builds a new element with the same context and copies every field through
 * copyFrom.
 */
package oz.text.html.render.model;

import doc.layout.Node;
import oz.b.html.render.RenderOptions;
import oz.client.LoadedImage;
import oz.client.graphics.ColorUtil;

/**
 * An IMG of rendered HTML. Its size comes from CSS width and height, else from the width and
 * height attributes, else from the image itself; -1 means not given. It sits on the bottom of
 * its line.
 */
public class ImageElement extends Node {
    private String tag = "";
    private int attributeWidth = -1;
    private int attributeHeight = -1;
    private int width = -1;
    private int height = -1;
    private String source = "";
    /**
     * May stay null; the size then falls back to 0 unless a CSS or attribute size is set.
     */
    private LoadedImage image;
    private String styleText = "";

    public ImageElement(RenderOptions font) {
        super(font, false);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getAttributeWidth() {
        return attributeWidth;
    }

    public void setAttributeWidth(int attributeWidth) {
        this.attributeWidth = attributeWidth;
    }

    public int getAttributeHeight() {
        return attributeHeight;
    }

    public void setAttributeHeight(int attributeHeight) {
        this.attributeHeight = attributeHeight;
    }

    /**
     * The CSS width, or -1.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The CSS height, or -1.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setImage(LoadedImage image) {
        this.image = image;
    }

    /**
     * The element's inline style as written, less the properties already applied.
     */
    public void setStyleText(String styleText) {
        this.styleText = styleText;
    }

    /**
     * Only -1 falls through to the next source, so a size of 0 set explicitly wins. Example: width
     * -1, attributeWidth 120 gives 120; both -1 with a 300-pixel image gives 300.
     */
    private int shownWidth() {
        if (width != -1) {
            return width;
        }
        if (attributeWidth != -1) {
            return attributeWidth;
        }
        return image == null ? 0 : image.getWidth();
    }

    private int shownHeight() {
        if (height != -1) {
            return height;
        }
        if (attributeHeight != -1) {
            return attributeHeight;
        }
        return image == null ? 0 : image.getHeight();
    }

    @Override
    protected void draw(ColorUtil d, double x, double y, double pw, double ph,
            double rem, double spaceExtra, boolean alignRight, boolean alignCenter, int mode) {
        // The top is y + ph - shownHeight, so the image's bottom meets the line bottom: with ph 20
        // and a height of 16 the image starts at y + 4.
        d.drawImage(image, x, y + ph - shownHeight(), shownWidth(), shownHeight(), 2);
    }

    @Override
    public double measureHeight(ColorUtil d, double rem) {
        // The image's height is added to the base Node's own measure, not used in place of it.
        return super.measureHeight(d, rem) + shownHeight();
    }

    @Override
    public double measureWidth(ColorUtil d, double spaceExtra, boolean justify) {
        return super.measureWidth(d, spaceExtra, justify) + shownWidth();
    }

    @Override
    protected void copyFrom(Node from) {
        // The base state is copied first; the cast throws ClassCastException if from is not an
        // ImageElement.
        super.copyFrom(from);
        ImageElement source = (ImageElement)from;
        tag = source.tag;
        attributeWidth = source.attributeWidth;
        attributeHeight = source.attributeHeight;
        width = source.width;
        height = source.height;
        this.source = source.source;
        // Only the reference is copied, so the copy and the original share one LoadedImage.
        image = source.image;
        styleText = source.styleText;
    }

    @Override
    public Node copy() {
        ImageElement copy = new ImageElement(getContext());
        copy.copyFrom(this);
        return copy;
    }
}
