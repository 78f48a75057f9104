package oz.client.shape;

import oz.ObjectList;
import oz.util.StringSplitter;

/**
 * A data band: repeated once per row of its data set, with its master band, sub-bands and grouping fields.
 */
public class DataBand extends BandComponent {

    public DataBand() {
        super();
    }

    public DataBand(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZCDataBandCmd";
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

    /**
     * How many rows are laid out side by side (a label sheet: one label a row, columns labels
     * across, each the band's width); 1 for one row under the other.
     */
    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
    }

    private int columns = 1;

    public String getODIName() {
        return oDIName;
    }

    public void setODIName(String oDIName) {
        this.oDIName = oDIName;
    }

    private String oDIName = "";



    public ObjectList getSubBands() {
        return subBands;
    }

    private final ObjectList subBands = new ObjectList(BandComponent.class);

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

    public boolean isFixPriorGroupHeader() {
        return fixPriorGroupHeader;
    }

    public void setFixPriorGroupHeader(boolean fixPriorGroupHeader) {
        this.fixPriorGroupHeader = fixPriorGroupHeader;
    }

    private boolean fixPriorGroupHeader;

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
