package oz.base.vector;

/**
 * The attribute header of a vector (signature) image: how it is rendered, the aspect ratio it
 * keeps, the pen thickness, the frame information, who signed where and when, and why.
 */
public class VectorAttributes {
    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * The width-to-height ratio the image keeps; 0 when it keeps none.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * The pen thickness strokes are drawn with; 0 uses the shape's pen scale.
     */
    public float getPenThickness() {
        return penThickness;
    }

    public void setPenThickness(float penThickness) {
        this.penThickness = penThickness;
    }

    public String getFrameInfo() {
        return frameInfo;
    }

    public void setFrameInfo(String frameInfo) {
        this.frameInfo = frameInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * True for a signature saved to be used again.
     */
    public boolean isReusable() {
        return reusable;
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * When the image was made, in milliseconds since the epoch; 0 when unknown.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    private int renderType;
    private float aspectRatio;
    private float penThickness;
    private String frameInfo = "";
    private String userName = "";
    private String userId = "";
    private double latitude;
    private double longitude;
    private boolean reusable;
    private String reason = "";
    private long time;
}
