package oz.viewer.page;

import oz.viewer.navigation.Navigator;

/**
 * The modification info (oi) of a report: the text that records what was changed in the shown
 * report (inputs, moved and added shapes), saved with a document and applied when it is opened
 * again.
 */
public class ModifyInfo {
    public ModifyInfo(Navigator controller) {
        this.controller = controller;
    }

    /**
     * Builds the text; false when there is nothing to record. forceInitData records the initial
     * data even when nothing changed.
     */
    public boolean build(boolean forceInitData) {
        throw new UnsupportedOperationException("GAP: modification info (oi) format: record the changes of the shown report as modification info text");
    }

    /**
     * The text built.
     */
    public String getText() {
        return text;
    }

    private final Navigator controller;
    private String text = "";
}
