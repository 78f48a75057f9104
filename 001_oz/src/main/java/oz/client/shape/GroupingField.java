package oz.client.shape;

/**
 * A grouping band (type 75): the field its data band groups by, and the sort order and option of
 * the groups.
 */
public class GroupingField extends BandComponent {

    public GroupingField() {
        super();
    }

    public GroupingField(GroupComponent owner) {
        super(owner);
    }

    public String getGroupingFieldName() {
        return groupingFieldName;
    }

    public void setGroupingFieldName(String groupingFieldName) {
        this.groupingFieldName = groupingFieldName;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSortOption() {
        return sortOption;
    }

    public void setSortOption(String sortOption) {
        this.sortOption = sortOption;
    }

    private String groupingFieldName = "";
    private String sortOrder = "";
    private String sortOption = "";
}
