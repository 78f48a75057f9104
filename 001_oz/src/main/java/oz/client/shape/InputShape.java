package oz.client.shape;

import oz.viewer.model.AttributeInput;

/**
 * An input (form) shape of a laid-out page.
 */
public class InputShape {

    /** the node (report) the shape belongs to */
    public Node owner;

    /**
     * Takes the memo (comment XML) of the report and where it is placed.
     */
    public void applyMemo(String memo, AttributeInput placement) {
        this.memo = memo;
        if (placement != null) {
            memoX = placement.position.x;
            memoY = placement.position.y;
        }
    }

    public String getMemo() {
        return memo;
    }

    private String memo = "";
    private double memoX;
    private double memoY;
}
