package oz.client.shape;

import oz.client.data.DataTable;

/**
 * A band of a report: a group of shapes repeated or placed by the layout (data, page header, page footer, side band).
 */
public class BandComponent extends GroupComponent {

    public BandComponent() {
        super();
    }

    public BandComponent(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        switch (getElementType()) {
        case PAGE_HEADER:
            return "OZCPageHeaderBandCmd";
        case PAGE_FOOTER:
            return "OZCPageFooterBandCmd";
        default:
            return "OZCBandCmd";
        }
    }

    /** element types of the page header and page footer bands */
    public static final int PAGE_HEADER = 1;
    public static final int PAGE_FOOTER = 2;
    /** element type of a group footer, placed after the rows of each group of its grouping band */
    public static final int GROUP_FOOTER = 3;
    /** element types of a grouping band (GroupingField, the group header) and of a data band grouped by one */
    public static final int GROUPING = 75;
    public static final int GROUPED_DATA = 76;

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands



    public DataSetInfo getDataSetInfo() {
        return dataSetInfo;
    }

    private DataSetInfo dataSetInfo;

    /**
     * The kind of band: PAGE_HEADER and PAGE_FOOTER repeat on every page; the data bands have
     * their own kinds (5, 7, 21, 75, 76 as the script commands read them); 0 a band placed once.
     */
    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    private int elementType;

    /**
     * The name of the band this one goes with: for a grouped data band (type 76) its grouping
     * band, for a group footer the grouping band it closes.
     */
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    private String sourceName = "";

    public boolean isFirstPageSkip() {
        return firstPageSkip;
    }

    public void setFirstPageSkip(boolean firstPageSkip) {
        this.firstPageSkip = firstPageSkip;
    }

    private boolean firstPageSkip;

    public boolean isLastPageSkip() {
        return lastPageSkip;
    }

    public void setLastPageSkip(boolean lastPageSkip) {
        this.lastPageSkip = lastPageSkip;
    }

    private boolean lastPageSkip;

    /**
     * The data table the band is bound to, or null, and the source (master row) it is read at.
     */
    public DataTable getDataTable() {
        return dataTable;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    private DataTable dataTable;
    private int sourceIndex;
}
