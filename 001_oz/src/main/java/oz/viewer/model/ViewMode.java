package oz.viewer.model;

/**
 * How the viewer shows a document: in one view, in two views side by side (dual), or split into
 * a view per report (split).
 */
public class ViewMode {

    public boolean isDualView() {
        return dualView;
    }

    public boolean isSplitView() {
        return splitView;
    }

    private boolean dualView;
    private boolean splitView;
}
