/*
 * Keeps form parameters in an ordered list, added with add and read back by index, alongside an
 * input-mode flag and a revision number.
 */
package oz.viewer.settings;

import oz.ObjectList;
import oz.viewer.document.FormParameter;

/**
 * Form parameters of a report and its input state.
 */
public class FormParameters {
    public boolean isInputMode() {
        return inputMode;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public FormParameter get(int index) {
        // The cast holds because add is the only way items gets elements.
        return (FormParameter) items.get(index);
    }

    public int size() {
        return items.size();
    }

    public void add(FormParameter parameter) {
        items.add(parameter);
    }

    private final ObjectList items = new ObjectList(FormParameter.class);

    private boolean inputMode;
    private int revision;
}
