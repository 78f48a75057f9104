package oz.viewer.paging;

import oz.ObjectList;
import oz.client.shape.Page;

/**
 * The pages of a report by group and index: one group per report section (or a single group
 * when the report has no sections).
 */
public class PageList {
    /**
     * One ObjectList of Page per group.
     */
    private final ObjectList groups = new ObjectList(ObjectList.class);

    /**
     * Appends page to group, adding empty groups up to it.
     */
    public void addPage(int group, Page page) {
        while (groups.size() <= group)
            groups.add(new ObjectList(Page.class));
        ((ObjectList) groups.get(group)).add(page);
    }

    /**
     * The page at index of group, null when there is none.
     */
    public Page getPage(int group, int index) {
        if (group < 0 || group >= groups.size())
            return null;
        ObjectList pages = (ObjectList) groups.get(group);
        return index < 0 || index >= pages.size() ? null : (Page) pages.get(index);
    }

    /**
     * Number of pages in all groups.
     */
    public int getPageCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++)
            count += ((ObjectList) groups.get(i)).size();
        return count;
    }

    /**
     * Whether the pages are in more than one group.
     */
    public boolean hasSections() {
        return groups.size() > 1;
    }
}
