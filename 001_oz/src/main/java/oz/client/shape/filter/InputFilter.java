package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * An input filter of a template (barcode scan, ID scan, image, number text, seal scan, string text, NFC scan).
 */
public class InputFilter extends StyleEntry {

    public InputFilter() {
        super();
    }

    public InputFilter(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCCompCmd";
    }
}
