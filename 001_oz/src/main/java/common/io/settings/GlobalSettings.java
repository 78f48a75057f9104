package common.io.settings;

/**
 * Settings that hold for every viewer of the process.
 */
public class GlobalSettings {
    private static final GlobalSettings INSTANCE = new GlobalSettings();

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    /**
     * How documents are shown.
     */
    public static class Options {
        /**
         * Only pages are shown, without the navigator.
         */
        public boolean isPageOnlyMode() {
            return pageOnlyMode;
        }

        /**
         * One page is shown at a time.
         */
        public boolean isSinglePageView() {
            return singlePageView;
        }

        private boolean pageOnlyMode;
        private boolean singlePageView;
    }

    public Options getOptions() {
        return options;
    }

    private final Options options = new Options();
}
