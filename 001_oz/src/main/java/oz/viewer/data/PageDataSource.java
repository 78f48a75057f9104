package oz.viewer.data;

import oz.Buffer;

/**
 * A page source whose pages come in groups (the band groups of a report): groupSizes holds the
 * page count of each group, in the order of the group list.
 */
public abstract class PageDataSource extends DataSource {
    /** the page count of each group, parallel to the group list */
    public Buffer groupSizes = new Buffer();

    /**
     * Removes the index-th group and its pages.
     */
    public void removeGroup(int index) {
        throw new UnsupportedOperationException("GAP: remove a group of pages from the page source");
    }
}
