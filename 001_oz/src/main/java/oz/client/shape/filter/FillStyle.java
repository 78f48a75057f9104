package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * An image input filter.
 */
public class FillStyle extends InputFilter {

    public FillStyle() {
        super();
    }

    public FillStyle(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZImageFilterCmd";
    }
}
