package oz.viewer.model;

import oz.client.Point2;

/**
 * An input attribute of a form field with its position.
 */
public class AttributeInput {

    /** where the memo is placed on the page */
    public final Point2 position = new Point2();
}
