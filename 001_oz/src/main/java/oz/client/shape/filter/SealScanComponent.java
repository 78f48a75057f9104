/*
 * Defines an input filter kind with its own script command class and style type 306, which
 * StyleEntry lists as the seal-scan filter. It carries an image process type and two image strings
 * for the script commands.
 */
package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * A seal scan input filter.
 */
public class SealScanComponent extends InputFilter {

    public SealScanComponent() {
        super();
    }

    public SealScanComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZSealSCanFilterCmd";
    }

    @Override
    public int getStyleType() {
        // Overrides StyleEntry's fallback to getShapeType().
        return 306;
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getImageProcessType() {
        return imageProcessType;
    }

    public void setImageProcessType(int imageProcessType) {
        this.imageProcessType = imageProcessType;
    }

    /**
     * Is 0 until setImageProcessType is called.
     */
    private int imageProcessType;

    public String getPostprocessingImage() {
        return postprocessingImage;
    }

    /**
     * Starts as an empty string, like preprocessingImage, so its getter never returns null on a
     * new object.
     */
    private String postprocessingImage = "";

    public String getPreprocessingImage() {
        return preprocessingImage;
    }

    private String preprocessingImage = "";
}
