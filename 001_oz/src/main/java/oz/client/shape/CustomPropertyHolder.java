package oz.client.shape;

import oz.DoubleHolder;
import oz.IntHolder;
import oz.ObjectHolder;
import oz.base.vector.RenderTarget;
import oz.base.vector.ShapeResult;
import oz.base.vector.VectorPlayer;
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
     * A copy of source in owner.
     */
    public CustomPropertyHolder(CustomPropertyHolder source, GroupComponent owner) {
        super(source, owner);
        customProperties = source.customProperties;
        signType = source.signType;
        blankSign = source.blankSign;
        backgroundStyle = source.backgroundStyle;
    }

    /**
     * A component read from a report stream, as writeTo wrote it.
     */
    public CustomPropertyHolder(GroupComponent owner, common.io.CJDataInputStream in, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, in, version, lookup);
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
        ObjectHolder image = new ObjectHolder(null);
        if (!getSignatureImage(image, x, y, width, height))
            return null;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try {
            if (!javax.imageio.ImageIO.write((java.awt.image.BufferedImage)image.value, "png", bytes))
                return null;
        } catch (java.io.IOException e) {
            return null;
        }
        data.value = bytes.toByteArray();
        // a PNG keeps every stroke: the image is drawn as it is
        quality.value = 100;
        return "png";
    }

    /**
     * The signature as a BufferedImage in image.value, with its place in the shape; false when
     * there is none.
     */
    public boolean getSignatureImage(ObjectHolder image, DoubleHolder x, DoubleHolder y, DoubleHolder width, DoubleHolder height) {
        String source = getSource();
        if (isBlankSign() || source.length() <= 16 || !source.startsWith("data:image/ozvp;"))
            return false;
        ShapeResult strokes = ImageShape2.parseVectorImage(source, new oz.DateHolder(""));
        if (strokes == null || getWidth() <= 0 || getHeight() <= 0)
            return false;
        // the strokes fill the shape's box; the image has SIGN_DPI dots per inch
        double scale = SIGN_DPI / 72.0;
        int w = (int)Math.ceil(getWidth() * scale);
        int h = (int)Math.ceil(getHeight() * scale);
        java.awt.image.BufferedImage bitmap = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D graphics = bitmap.createGraphics();
        graphics.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.scale(scale, scale);
        oz.client.graphics.Context context = new oz.client.graphics.Context(graphics, null, null, null, null, null);
        float pen = strokes.getAttributes() != null && strokes.getAttributes().getPenThickness() > 0
                ? strokes.getAttributes().getPenThickness() : (float)getPenWidth();
        VectorPainter painter = new VectorPainter(strokes.getAttributes(), new RenderTarget(context, 0F, 0F, 1F, 1F), 0F, 0F,
                (float)getWidth(), (float)getHeight(), pen, getStrokeColor());
        painter.begin(false);
        VectorPlayer.play(strokes.commands, painter);
        painter.end();
        graphics.dispose();
        image.value = bitmap;
        x.value = 0.0;
        y.value = 0.0;
        width.value = getWidth();
        height.value = getHeight();
        return true;
    }

    /**
     * Draws the background of the component at x, y.
     */
    public void paintBackground(ColorUtil g, double x, double y) {
        if (!isTransparent())
            fillBackground(g, x, y, getBackgroundColor());
    }

    /**
     * Draws the content of the component at x, y.
     */
    public void paintContent(ColorUtil g, double x, double y) {
        drawShape(g, x, y);
    }

    /**
     * Draws the foreground of the component (frame and marks over the content) at x, y.
     */
    public void paintForeground(ColorUtil g, double x, double y) {
        drawFrame(g, x, y);
    }

    /**
     * The pen width of the signature strokes (points), when their attributes give none.
     */
    protected double getPenWidth() {
        return 1.0;
    }

    /**
     * The colour of the signature strokes.
     */
    protected int getStrokeColor() {
        return getForegroundColor();
    }

    /** dots per inch of the signature image */
    private static final double SIGN_DPI = 200.0;

    private int signType;
    private boolean blankSign;
    private int backgroundStyle;
}
