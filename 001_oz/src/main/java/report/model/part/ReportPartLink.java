package report.model.part;

/**
 * The link of a decoded report part to the report it belongs to (DocumentLoader applies the links
 * of re-decoded parts).
 */
public class ReportPartLink {
}
