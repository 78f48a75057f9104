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
     * A size given as value in unit, in the layout's unit (points, 72 per inch). The units are
     * the report measure units (OZCReportTemplateCmd.GetMeasureUnit): 4 centimetre, 5 inch; 1
     * point and the codes not named there are taken as points already.
     */
    public static double toSize(double value, int unit) {
        switch (unit) {
        case 4:
            return value * 72.0 / 2.54;
        case 5:
            return value * 72.0;
        default:
            return value;
        }
    }
}
