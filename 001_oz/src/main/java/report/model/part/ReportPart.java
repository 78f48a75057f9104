package report.model.part;

/**
 * One report part decoded from a document's storage (ReportDecoder.decode): the entries a report
 * of the document keeps under its folder, with the sub-report suffix of the part ("" for the main
 * report, "_k" for sub-report k).
 */
public class ReportPart {
    /** the folder of the document's storage the part was read from, and its entries' suffix */
    public String folder = "";
    public String suffix = "";

    /** the link of the part to the report it belongs to */
    public ReportPartLink link = new ReportPartLink();
}
