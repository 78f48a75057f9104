package oz.client.shape;

import oz.ObjectList;
import oz.util.StringSplitter;

/**
 * An expander repeated once per row of its data set (a template's band of kind
 * "DataExpanderBand").
 */
public class ExpanderDataBand extends ExpanderComponent {

    public ExpanderDataBand() {
        super();
    }

    public ExpanderDataBand(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCDataExpanderBandCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public ObjectList getBindingOrderList() {
        return bindingOrderList;
    }

    private ObjectList bindingOrderList;

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    private String dataSetName = "";

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    private String masterName = "";

    public String getODIName() {
        return oDIName;
    }

    public void setODIName(String oDIName) {
        this.oDIName = oDIName;
    }

    private String oDIName = "";

    public boolean isEmptyDataBand() {
        return emptyDataBand;
    }

    private boolean emptyDataBand;

    public boolean isFixMaster() {
        return fixMaster;
    }

    public void setFixMaster(boolean fixMaster) {
        this.fixMaster = fixMaster;
    }

    private boolean fixMaster;

    public boolean isFixTitle() {
        return fixTitle;
    }

    public void setFixTitle(boolean fixTitle) {
        this.fixTitle = fixTitle;
    }

    private boolean fixTitle;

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
