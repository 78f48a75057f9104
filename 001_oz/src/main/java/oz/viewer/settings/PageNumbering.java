package oz.viewer.settings;

/**
 * How the pages of the reports are numbered.
 */
public class PageNumbering {
    /**
     * pages are numbered over all reports
     */
    public boolean isGlobal() {
        return global;
    }

    private boolean global;
}
