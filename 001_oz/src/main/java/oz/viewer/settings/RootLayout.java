package oz.viewer.settings;

/**
 * How the viewer lays the reports of a document out: flat (all reports' pages in one run) or
 * deferred (pages laid out as they are shown); otherwise one report at a time.
 */
public class RootLayout {

    public boolean isFlat() {
        return flat;
    }

    public boolean isDeferred() {
        return deferred;
    }

    private boolean flat;
    private boolean deferred;
}
