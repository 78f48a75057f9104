package oz.client.shape.filter;

import oz.client.shape.GroupComponent;
import oz.client.shape.Shape;

/**
 * A named style of a template: an input filter shapes refer to by name.
 */
public class StyleEntry extends Shape {

    public StyleEntry() {
        super();
    }

    public StyleEntry(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCompCmd";
    }

    /**
     * The kind of style: 304 image filter, 305 ID-scan filter, 306 seal-scan filter; otherwise the
     * shape type.
     */
    public int getStyleType() {
        return getShapeType();
    }
}
