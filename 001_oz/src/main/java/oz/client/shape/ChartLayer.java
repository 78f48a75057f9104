package oz.client.shape;

import oz.ObjectList;

/**
 * A layer of a chart: the chart elements drawn together, in drawing order.
 */
public class ChartLayer {
    public ObjectList getElements() {
        return elements;
    }

    public void add(ShapeElement element) {
        elements.add(element);
    }

    private final ObjectList elements = new ObjectList(ShapeElement.class);
}
