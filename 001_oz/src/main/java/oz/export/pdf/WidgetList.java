/*
 * Keeps form widgets in the order they were added and returns them by index, cast back to
 * FormWidget.
 */
package oz.export.pdf;

import oz.ObjectList;

/**
 * A list of form widgets.
 */
public class WidgetList {
    private ObjectList items = new ObjectList(FormWidget.class);

    public void add(FormWidget widget) {
        items.add(widget);
    }

    public int getCount() {
        return items.size();
    }

    public FormWidget get(int index) {
        return (FormWidget) items.get(index);
    }

    public void clear() {
        // Empties the list by setting its size to zero, so this list object is kept.
        items.setSize(0);
    }
}
