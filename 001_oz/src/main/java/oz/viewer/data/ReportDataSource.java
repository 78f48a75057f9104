package oz.viewer.data;

/**
 * Page model of a report whose pages come from a connection.
 */
public class ReportDataSource extends DataSource {

    /**
     * Number of child reports whose pages the source holds.
     */
    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getChildCount() {
        return childCount;
    }

    private int childCount;
}
