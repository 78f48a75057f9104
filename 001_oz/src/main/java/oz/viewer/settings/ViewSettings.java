/*
 * Holds one document's view state as plain fields that callers read and write through getters and
 * setters. There are no checks, derived values or links between members. A zoom of 0 or a negative
 * page index is stored as given. The string fields start empty rather than null, so callers get a
 * non-null value until a setter is handed null.
 */
package oz.viewer.settings;

/**
 * How a document's pages are shown: the zoom (percent) and how it is chosen, and how pages are
 * laid out (ViewModes.pageDisplayNames).
 */
public class ViewSettings {
    public double getZoom() {
        return zoom;
    }

    /**
     * Stored as given, with no range check; zoomMode is left untouched, so the two can disagree.
     */
    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * 100 for a fixed zoom, other values fit the pages to the view.
     */
    public int getZoomMode() {
        return zoomMode;
    }

    public void setZoomMode(int zoomMode) {
        this.zoomMode = zoomMode;
    }

    public int getPageDisplay() {
        return pageDisplay;
    }

    /**
     * Both defaults are 100, so a new instance is a fixed zoom at 100 percent.
     */
    private double zoom = 100.0;
    private int zoomMode = 100;
    private int pageDisplay;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewOption() {
        return viewOption;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public boolean isSinglePageContinuous() {
        return singlePageContinuous;
    }

    public boolean isFacing() {
        return facing;
    }

    public boolean isFullPage() {
        return fullPage;
    }

    public boolean isMergedView() {
        return mergedView;
    }

    public boolean isSharedView() {
        return sharedView;
    }

    public boolean isSingleView() {
        return singleView;
    }

    public boolean isMultiDocument() {
        return multiDocument;
    }

    public void setMultiDocument(boolean multiDocument) {
        this.multiDocument = multiDocument;
    }

    public boolean isMultiReport() {
        return multiReport;
    }

    public boolean isMultiPage() {
        return multiPage;
    }

    public boolean isMultiDoc() {
        return multiDoc;
    }

    public void setMultiDoc(boolean multiDoc) {
        this.multiDoc = multiDoc;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isTabbed() {
        return tabbed;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public int getInitialPage() {
        return initialPage;
    }

    /**
     * These start empty, not null, so a getter gives a non-null value unless a setter was passed
     * null.
     */
    private String locale = "";
    private String fontName = "";
    private String pageName = "";
    private String parameters = "";
    /**
     * Defaults to 1, while the other int fields start at 0.
     */
    private int viewType = 1;
    private int viewOption;
    /**
     * Every boolean below starts false, so a new instance has no layout or multi-document flag
     * set.
     */
    private boolean active;
    private boolean compact;
    private boolean continuous;
    private boolean singlePageContinuous;
    private boolean facing;
    private boolean fullPage;
    private boolean mergedView;
    private boolean sharedView;
    private boolean singleView;
    /**
     * multiDocument and multiDoc are separate fields with separate setters; setting one leaves the
     * other as it was.
     */
    private boolean multiDocument;
    private boolean multiReport;
    private boolean multiPage;
    private boolean multiDoc;
    private boolean onDemand;
    private boolean preload;
    private boolean tabbed;
    private boolean expanded;
    private boolean autoRefresh;
    private boolean restricted;
    private int initialPage;

    /**
     * Several documents are shown at once, in one view or as tabs.
     */
    public boolean isMultiView() {
        return multiView;
    }

    public boolean isTabView() {
        return tabView;
    }

    /**
     * Independent flags, so both may be true at once.
     */
    private boolean multiView;
    private boolean tabView;
}
