package oz.client.properties;

import java.util.ArrayList;
import java.util.List;

import oz.client.shape.Shape;

/**
 * The changes made to the shapes of a document by scripts, in order: each shape with the kind of
 * change (536870912 removed from its page), for the document's history when it is saved.
 */
public class ShapeChangeLog {

    public void record(Shape shape, int kind) {
        entries.add(new Object[] { shape, Integer.valueOf(kind) });
    }

    /**
     * The changes recorded, each as { Shape, Integer kind }.
     */
    public List<Object[]> getEntries() {
        return entries;
    }

    public void clear() {
        entries.clear();
    }

    private final List<Object[]> entries = new ArrayList<Object[]>();
}
