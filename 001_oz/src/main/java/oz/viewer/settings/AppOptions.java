/*
 * Holds two integer modes, one for the toolbar and one for printing, each with a getter and a
 * setter; both start at 0 and no range is checked.
 */
package oz.viewer.settings;

/**
 * Options of the program the viewer runs in.
 */
public class AppOptions {
    public int getToolbarMode() {
        return toolbarMode;
    }

    public void setToolbarMode(int toolbarMode) {
        this.toolbarMode = toolbarMode;
    }

    public int getPrintMode() {
        return printMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    private int toolbarMode;
    private int printMode;
}
