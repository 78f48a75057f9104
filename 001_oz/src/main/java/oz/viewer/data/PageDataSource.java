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
        remove(index);
        int count = groupSizes.size();
        if (index < 0 || index >= count)
            return;
        int[] kept = new int[count - 1];
        for (int i = 0, k = 0; i < count; i++)
            if (i != index)
                kept[k++] = groupSizes.get(i);
        groupSizes.clear();
        for (int i = 0; i < kept.length; i++)
            groupSizes.add(kept[i]);
    }
}
