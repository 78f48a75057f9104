package oz.client.shape;

import oz.ObjectList;
import oz.client.ClientViewer;

/**
 * A shape that holds other shapes in drawing order: a band, a table cell, a page body. Shapes
 * created in a group take over the group's template context and report node.
 */
public class GroupComponent extends Shape {
    public GroupComponent() {
        super();
    }

    public GroupComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * The shapes of this group, in drawing order.
     */
    public ObjectList getShapes() {
        return shapes;
    }

    public void addShape(Shape shape) {
        shapes.add(shape);
        shape.container = this;
    }

    public int getShapeCount() {
        return shapes.size();
    }

    public Shape getShape(int index) {
        return (Shape)shapes.get(index);
    }

    /**
     * Position of shape in this group, or -1.
     */
    public int indexOf(Shape shape) {
        for (int i = 0; i < shapes.size(); i++) {
            if (shapes.get(i) == shape) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the group as changed since it was loaded or saved.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * The viewer showing this group's shapes; change events of the shapes are sent to it. A group
     * without one of its own answers its owner's.
     */
    public ClientViewer getHost() {
        if (host == null && owner != null && owner != this) {
            return owner.getHost();
        }
        return host;
    }

    public void setHost(ClientViewer host) {
        this.host = host;
    }

    private final ObjectList shapes = new ObjectList(Shape.class);
    private boolean modified;
    private ClientViewer host;
}
