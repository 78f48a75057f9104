package oz.export.pdf;

import oz.ObjectList;

/**
 * The option captions of a radio or choice field, in the order they were added.
 */
public class FieldOptions {
    private ObjectList items = new ObjectList(String.class);

    /**
     * Appends a caption and returns its index.
     */
    public int add(String caption) {
        items.add(caption);
        return items.size() - 1;
    }

    public String get(int index) {
        return (String) items.get(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * Index of the first option equal to caption, -1 when there is none.
     */
    public int indexOf(String caption) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).equals(caption))
                return i;
        }
        return -1;
    }
}
