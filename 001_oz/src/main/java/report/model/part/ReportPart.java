package report.model.part;

/**
 * One report part decoded from a document's storage.
 */
public class ReportPart {
    public ReportPartLink link = new ReportPartLink();
}
