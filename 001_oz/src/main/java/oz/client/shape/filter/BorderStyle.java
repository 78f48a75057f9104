package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * An ID-card scan input filter.
 */
public class BorderStyle extends InputFilter {

    public BorderStyle() {
        super();
    }

    public BorderStyle(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZIDScanFilterCmd";
    }

    @Override
    public int getStyleType() {
        return 305;
    }
}
