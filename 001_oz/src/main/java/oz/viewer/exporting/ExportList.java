package oz.viewer.exporting;

/**
 * The export formats the viewer offers.
 */
public class ExportList {
}
