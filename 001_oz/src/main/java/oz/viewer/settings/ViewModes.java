package oz.viewer.settings;

import java.util.HashMap;

/**
 * View mode settings, and the names of the zoom, view and page display modes.
 */
public class ViewModes {

    /** zoom mode by code: 100 normal, 101 fit to frame, 102 fit to width, 103 fit to contents, 104 print size */
    public static final HashMap<Integer, String> zoomModeNames = new HashMap<Integer, String>();
    /** zoom mode code by name */
    public static final HashMap<String, Integer> zoomModes = new HashMap<String, Integer>();
    /** view mode by code: 1 single page, 2 facing pages; bit 0x10 adds continuous scrolling */
    public static final HashMap<Integer, String> viewModeNames = new HashMap<Integer, String>();
    /** view mode code by name */
    public static final HashMap<String, Integer> viewModes = new HashMap<String, Integer>();
    /** page display by code: 0 the pages of the current report, 1 all reports */
    public static final HashMap<Integer, String> pageDisplayNames = new HashMap<Integer, String>();

    private static void zoomMode(int code, String name) {
        zoomModeNames.put(Integer.valueOf(code), name);
        zoomModes.put(name, Integer.valueOf(code));
    }

    private static void viewMode(int code, String name) {
        viewModeNames.put(Integer.valueOf(code), name);
        viewModes.put(name, Integer.valueOf(code));
    }

    // The names are the words of the viewer commands that set each mode (viewfittowidth, singlepage ...).
    static {
        zoomMode(100, "normal");
        zoomMode(101, "fittoframe");
        zoomMode(102, "fittowidth");
        zoomMode(103, "fittocontents");
        zoomMode(104, "printsize");
        viewMode(1, "singlepage");
        viewMode(2, "facing");
        viewMode(17, "singlepagecontinuous");
        viewMode(18, "continuous");
        pageDisplayNames.put(Integer.valueOf(0), "report");
        pageDisplayNames.put(Integer.valueOf(1), "all");
    }

    /**
     * Window position and size; -1 (position) or 0 (size) leaves the window as it is.
     */
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    /**
     * Where further parameters come from: 1 a parameter file, 3 a named parameter source, other
     * values none.
     */
    public int getSourceType() { return sourceType; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getSourceOption() { return sourceOption; }

    private int x = -1;
    private int y = -1;
    private int width;
    private int height;
    private int sourceType;
    private String sourceName = "";
    private String sourceOption = "";

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDividerLocation() {
        return dividerLocation;
    }

    public void setDividerLocation(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }

    public int getExportFlags() {
        return exportFlags;
    }

    public boolean isCommandOutput() {
        return commandOutput;
    }

    public boolean isEventOutput() {
        return eventOutput;
    }

    public boolean isFullToolbar() {
        return fullToolbar;
    }

    public void setFullToolbar(boolean fullToolbar) {
        this.fullToolbar = fullToolbar;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    public boolean isModernView() {
        return modernView;
    }

    public boolean isMultiReport() {
        return multiReport;
    }

    public boolean isQueuedPrint() {
        return queuedPrint;
    }

    public boolean isSimpleToolbar() {
        return simpleToolbar;
    }

    public void setSimpleToolbar(boolean simpleToolbar) {
        this.simpleToolbar = simpleToolbar;
    }

    public boolean isSkipLoad() {
        return skipLoad;
    }

    public boolean isStatusVisible() {
        return statusVisible;
    }

    public int getPrintRange() {
        return printRange;
    }

    public void setPrintRange(int printRange) {
        this.printRange = printRange;
    }

    /**
     * Printing checks that the report's images loaded.
     */
    public boolean checkImages() {
        return imagesChecked;
    }

    /**
     * Printing checks that the report's scripts ran.
     */
    public boolean checkScripts() {
        return scriptsChecked;
    }

    /**
     * Version of the viewer parameters.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the version from its text; text that is no number leaves it.
     */
    public void setVersion(String version) {
        try {
            this.version = Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            // the version stays
        }
    }

    private int version;

    private int childCount;
    private int dataCount;
    private String dataUrl = "";
    private String defaultTitle = "";
    private int displayMode;
    private int dividerLocation = 200;
    private int exportFlags;
    private boolean commandOutput;
    private boolean eventOutput;
    private boolean fullToolbar;
    private boolean local;
    private boolean menuVisible = true;
    private boolean modernView;
    private boolean multiReport;
    private boolean queuedPrint;
    private boolean simpleToolbar;
    private boolean skipLoad;
    private boolean statusVisible = true;
    private int printRange = 1;
    private boolean imagesChecked;
    private boolean scriptsChecked;
}
