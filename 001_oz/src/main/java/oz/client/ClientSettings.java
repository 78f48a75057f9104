package oz.client;

/**
 * Document settings shapes read: whether input shapes paint their background colour (otherwise
 * white) and the orientation images of sign pads take when the shape sets none (1 portrait, 2
 * landscape).
 */
public class ClientSettings {
    public boolean isFillAllowed() {
        return fillAllowed;
    }

    public void setFillAllowed(boolean fillAllowed) {
        this.fillAllowed = fillAllowed;
    }

    public int getDefaultOrientation() {
        return defaultOrientation;
    }

    public void setDefaultOrientation(int defaultOrientation) {
        this.defaultOrientation = defaultOrientation;
    }

    private boolean fillAllowed = true;
    private int defaultOrientation = 1;
}
