package oz.client.shape;

import oz.viewer.model.AttributeInput;

/**
 * An input (form) shape of a laid-out page.
 */
public class InputShape {

    /**
     * The input component shape of the report owner.
     */
    public InputShape(Node owner, BaseShape shape) {
        this.owner = owner;
        this.shape = shape;
    }

    /** the node (report) the shape belongs to */
    public Node owner;

    /** the input component; null when not known */
    public BaseShape shape;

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

    private String memo = "";
    private double memoX;
    private double memoY;
}
