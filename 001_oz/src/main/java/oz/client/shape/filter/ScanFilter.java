/*
 * Defines an input filter kind that names its own script command class and carries one flag for
 * the script commands. It inherits the style type from StyleEntry's shape-type fallback.
 */
package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * An NFC scan input filter.
 */
public class ScanFilter extends InputFilter {

    public ScanFilter() {
        super();
    }

    public ScanFilter(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCNFCScanFilterCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * Is false until setAutoClose is called.
     */
    private boolean autoClose;
}
