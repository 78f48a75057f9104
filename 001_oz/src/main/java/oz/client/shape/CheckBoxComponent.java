/*
 * Holds a check box's colours for the checked state in its own fields, on top of what
 * CheckBoxShape draws and stores. Its two accessor pairs override those of CheckBoxShape, so a
 * script command that holds a CheckBoxShape reference to one of these objects still reads and
 * writes the fields declared here.
 */
package oz.client.shape;

/**
 * A check box with its check frame and mark styles.
 */
public class CheckBoxComponent extends CheckBoxShape {

    public CheckBoxComponent() {
        super();
    }

    public CheckBoxComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        // Gives the same script command class as CheckBoxShape, so scripts treat both kinds of
        // check box alike.
        return "OZCCheckBoxCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getCheckFrameBackgroundColorAfterCheck() {
        return checkFrameBackgroundColorAfterCheck;
    }

    public void setCheckFrameBackgroundColorAfterCheck(int checkFrameBackgroundColorAfterCheck) {
        this.checkFrameBackgroundColorAfterCheck = checkFrameBackgroundColorAfterCheck;
    }

    /**
     * Starts at 0 until a script command sets it.
     */
    private int checkFrameBackgroundColorAfterCheck;

    public int getCheckFrameColorAfterCheck() {
        return checkFrameColorAfterCheck;
    }

    public void setCheckFrameColorAfterCheck(int checkFrameColorAfterCheck) {
        this.checkFrameColorAfterCheck = checkFrameColorAfterCheck;
    }

    private int checkFrameColorAfterCheck;
}
