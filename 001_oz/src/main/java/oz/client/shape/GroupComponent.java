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
     * A group read from a report stream (its own part; ShapeFactory reads its shapes).
     */
    public GroupComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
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

    private ObjectList shapes = new ObjectList(Shape.class);

    /**
     * A copy of the group placed in owner, holding copies of its shapes.
     */
    @Override
    public Shape copy(GroupComponent owner) {
        GroupComponent copy = (GroupComponent)super.copy(owner);
        copy.shapes = new ObjectList(Shape.class);
        for (int i = 0; i < getShapeCount(); i++) {
            copy.addShape(getShape(i).copy(copy));
        }
        return copy;
    }
    private boolean modified;
    private ClientViewer host;

    /**
     * Adds to out every shape of type among this group's shapes and, inside them, their groups'.
     */
    public void collectComponents(int type, ObjectList out) {
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape.getShapeType() == type) {
                out.add(shape);
            }
            if (shape instanceof GroupComponent && shape != this) {
                ((GroupComponent)shape).collectComponents(type, out);
            }
        }
    }

    /**
     * The height left below the lowest of the group's shapes.
     */
    public double getRemainingSpace() {
        double bottom = 0.0;
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            bottom = Math.max(bottom, shape.getY() + shape.getHeight());
        }
        return Math.max(0.0, getHeight() - bottom);
    }

    /**
     * True when space more than the remaining space is asked for.
     */
    public boolean isOverflow(double space) {
        return space > getRemainingSpace();
    }

    /**
     * The shape called name: this group's shapes are searched first, then the groups among them,
     * in order; null when there is none. The shape is returned as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public <T extends Shape> T findComponent(String name) {
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape.getName().equals(name)) {
                return (T)shape;
            }
        }
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape instanceof GroupComponent && shape != this) {
                Shape found = ((GroupComponent)shape).findComponent(name);
                if (found != null) {
                    return (T)found;
                }
            }
        }
        return null;
    }

    /**
     * The band called name among this group's own shapes; null when there is none.
     */
    public BandComponent getComponent(String name) {
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape instanceof BandComponent && shape.getName().equals(name)) {
                return (BandComponent)shape;
            }
        }
        return null;
    }

    /**
     * Makes the group ready before one of its shapes is handed to a script (a report node lays
     * out its pages first).
     */
    public void prepare() {
    }

    // ---- members the exporters use ----
    public Object getColorSettings() {
        return colorSettings;
    }

    public Object getDeviceSettings() {
        return deviceSettings;
    }

    public Object getFontSettings() {
        return fontSettings;
    }

    public Object getPaintRoot() {
        return paintRoot;
    }

    private Object colorSettings;
    private Object deviceSettings;
    private Object fontSettings;
    private Object paintRoot;

    // ---- members the document loader uses

    /** the laid-out document the group's shapes belong to; null before it is laid out */
    public LayoutDocument layout;

    /**
     * Index of the page the group lies on: the page index of the group it lies in; -1 when it
     * lies in none.
     */
    public int getPageIndex() {
        return container == null ? -1 : container.getPageIndex();
    }
}
