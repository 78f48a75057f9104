package oz.client.shape;

/**
 * A video player (shape type 88), shown in a field box.
 */
public class ButtonShape extends FormField {

    public ButtonShape() {
        super();
    }

    public ButtonShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A video player read from a report stream, as writeTo wrote it.
     */
    public ButtonShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCVideoPlayerCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getUseAnimateGIF() {
        return useAnimateGIF;
    }

    public void setUseAnimateGIF(int useAnimateGIF) {
        this.useAnimateGIF = useAnimateGIF;
    }

    private int useAnimateGIF;

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    public void setControllerVisible(boolean controllerVisible) {
        this.controllerVisible = controllerVisible;
    }

    private boolean controllerVisible;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    private boolean fullScreen;

    public boolean isPlaying() {
        return playing;
    }

    private boolean playing;

}
