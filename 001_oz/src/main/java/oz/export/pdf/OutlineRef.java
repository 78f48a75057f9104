package oz.export.pdf;

/**
 * A group heading already added to the outline, so that the headings of later reports can be
 * nested under it: the loader index it was made for, that loader's group name, its title, and
 * whether it is the default heading (added with no enclosing heading).
 */
public class OutlineRef {
    public int index;
    public String groupName = "";
    public String title = "";
    public boolean isDefault;
}
