package oz.viewer.settings;

/**
 * Position of a report in the document.
 */
public class ReportPosition {

    /** index of the report's first page */
    public int index;
}
