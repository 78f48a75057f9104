package oz.client.geometry;

/**
 * Where a report or resource is found: the folder prefix and the name (formName), as a
 * repository agent resolves a path into them (DocInfo.resolve).
 */
public class ShapeGeometry {
    public ShapeGeometry() {
    }

    /** the folder, ending with '/', or "" */
    public String prefix = "";

    /** the name within the folder */
    public String formName = "";

    /**
     * The report name of a folder and name: the name alone without a folder, else folder/name.
     */
    public static String buildReportName(String folder, String name) {
        if (folder == null || folder.length() == 0)
            return name == null ? "" : name;
        if (folder.endsWith("/"))
            return folder + (name == null ? "" : name);
        return folder + "/" + (name == null ? "" : name);
    }

    /**
     * A size given as value in unit, in the layout's unit.
     */
    public static double toSize(double value, int unit) {
        throw new UnsupportedOperationException("GAP: convert a size in a report size unit to the layout unit");
    }
}
