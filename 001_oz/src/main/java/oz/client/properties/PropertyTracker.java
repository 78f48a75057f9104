package oz.client.properties;

import oz.client.ClientViewer;
import oz.client.shape.GroupComponent;

/**
 * Base of the records of property changes of one shape: where the shape is (its group and its
 * position there) and the viewer its change events go to.
 */
public class PropertyTracker {
    /**
     * Position of the shape in its group.
     */
    protected int index;

    /**
     * The group holding the shape.
     */
    protected GroupComponent container;

    /**
     * The viewer the change events are sent to.
     */
    protected ClientViewer host;

    public int getIndex() {
        return index;
    }

    public GroupComponent getContainer() {
        return container;
    }
}
