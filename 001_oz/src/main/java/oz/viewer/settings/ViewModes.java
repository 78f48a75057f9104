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
    public void setSourceType(int sourceType) { this.sourceType = sourceType; }
    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getSourceOption() { return sourceOption; }
    public void setSourceOption(String sourceOption) { this.sourceOption = sourceOption; }

    private int x = -1;
    private int y = -1;
    private int width;
    private int height;
    private int sourceType;
    private String sourceName = "";
    private String sourceOption = "";
}
