package oz.client.shape;

import oz.client.FontFactory;

/**
 * The display environment of a report's shapes: the output device they are drawn for and the
 * font registry text is measured with.
 */
public class ShapeEnvironment {
    /**
     * The output device kind: 0 the screen, other values printers and export targets.
     */
    public int device;

    /**
     * The fonts text is measured and drawn with.
     */
    public FontFactory fontRegistry = new FontFactory();

    /**
     * Makes the user components (drawing type 5) of a report.
     */
    public Object componentFactory;

    /**
     * The fonts and images pages are painted with.
     */
    public Object fontContext;
    public Object imageContext;
}
