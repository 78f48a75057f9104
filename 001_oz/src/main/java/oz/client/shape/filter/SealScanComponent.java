package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * A seal scan input filter.
 */
public class SealScanComponent extends InputFilter {

    public SealScanComponent() {
        super();
    }

    public SealScanComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZSealSCanFilterCmd";
    }
}
