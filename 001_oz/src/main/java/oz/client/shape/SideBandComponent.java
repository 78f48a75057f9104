package oz.client.shape;

import oz.ObjectList;
import oz.util.StringSplitter;

/**
 * A side band, with the order its bound bands are laid out in.
 */
public class SideBandComponent extends BandComponent {

    public SideBandComponent() {
        super();
    }

    public SideBandComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCSideBandCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public ObjectList getBindingOrderList() {
        return bindingOrderList;
    }

    private ObjectList bindingOrderList;

    /**
     * The order the bound bands are laid out in: their names joined by the separator
     * "#%$oz*&^"; notify tells listeners of the change.
     */
    public void setBindingOrderList(String names, boolean notify) {
        ObjectList order = new ObjectList(String.class);
        StringSplitter.split("#%$oz*&^", names, order);
        bindingOrderList = order;
        refresh(notify);
    }
}
