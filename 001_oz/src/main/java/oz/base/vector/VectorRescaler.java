package oz.base.vector;

/**
 * Copies drawing commands into another image with changed coordinates: a point x, y becomes
 * ((x * width - dx) / areaWidth, (y * height - dy) / areaHeight), i.e. the image drawn in a box
 * of width x height at -dx, -dy, seen as a fraction of an area areaWidth x areaHeight. The
 * attribute header is copied between begin and end.
 */
public class VectorRescaler implements VectorSink {
    public VectorRescaler(VectorAttributes attributes, ShapeResult out, float dx, float dy, float width, float height, float areaWidth, float areaHeight) {
        this.attributes = attributes;
        this.out = out;
        this.dx = dx;
        this.dy = dy;
        this.width = width;
        this.height = height;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        builder = new ShapeBuilder(out);
    }

    /**
     * Starts the copy; the flag is not used.
     */
    public void begin(boolean flag) {
    }

    /**
     * Ends the copy, giving the output the source's attributes.
     */
    public void end() {
        if (attributes != null) {
            VectorAttributes copy = out.ensureAttributes();
            copy.setRenderType(attributes.getRenderType());
            copy.setAspectRatio(attributes.getAspectRatio());
            copy.setPenThickness(attributes.getPenThickness());
            copy.setFrameInfo(attributes.getFrameInfo());
            copy.setUserName(attributes.getUserName());
            copy.setUserId(attributes.getUserId());
            copy.setLatitude(attributes.getLatitude());
            copy.setLongitude(attributes.getLongitude());
            copy.setReusable(attributes.isReusable());
            copy.setReason(attributes.getReason());
            copy.setTime(attributes.getTime());
        }
    }

    public void moveTo(float x, float y) {
        builder.moveTo(mapX(x), mapY(y));
    }

    public void lineTo(float x, float y) {
        builder.lineTo(mapX(x), mapY(y));
    }

    private float mapX(float x) {
        return areaWidth == 0.0f ? x : (x * width - dx) / areaWidth;
    }

    private float mapY(float y) {
        return areaHeight == 0.0f ? y : (y * height - dy) / areaHeight;
    }

    private final VectorAttributes attributes;
    private final ShapeResult out;
    private final ShapeBuilder builder;
    private final float dx;
    private final float dy;
    private final float width;
    private final float height;
    private final float areaWidth;
    private final float areaHeight;
}
