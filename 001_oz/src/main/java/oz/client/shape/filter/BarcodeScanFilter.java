/*
 * A barcode scan InputFilter whose scripts use the generic component command class OZCCompCmd as
 * wrapper.
 */
package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * A barcode scan input filter.
 */
public class BarcodeScanFilter extends InputFilter {

    public BarcodeScanFilter() {
        super();
    }

    public BarcodeScanFilter(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCompCmd";
    }
}
