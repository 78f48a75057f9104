package document.ozd.model;

import oz.ObjectList;

/**
 * The names of the reports saved in a document (their storage folders), in order.
 */
public class ReportList {
    private final ObjectList names = new ObjectList(String.class);

    public int getCount() {
        return names.size();
    }

    public String getName(int index) {
        return (String) names.get(index);
    }

    public void add(String name) {
        names.add(name);
    }

    /**
     * The position of name, or -1.
     */
    public int indexOf(String name) {
        for (int i = 0; i < names.size(); i++)
            if (names.get(i).equals(name))
                return i;
        return -1;
    }
}
