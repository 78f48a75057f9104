package oz.viewer.model;

/**
 * How the viewer shows a document: in one view, in two views side by side (dual), or split into
 * a view per report (split).
 */
public class ViewMode {

    public boolean isDualView() {
        return dualView;
    }

    public void setDualView(boolean dualView) {
        this.dualView = dualView;
    }

    public boolean isSplitView() {
        return splitView;
    }

    public void setSplitView(boolean splitView) {
        this.splitView = splitView;
    }

    private boolean dualView;
    private boolean splitView;
}
