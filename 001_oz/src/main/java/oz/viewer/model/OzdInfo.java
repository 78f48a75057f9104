package oz.viewer.model;

import oz.ObjectList;

/**
 * The saved-document (OZD) settings of a document (ozd.* parameters) and what loading it found:
 * the name of the saved report, its per-report records, the edit protection and which inputs
 * the document keeps.
 */
public class OzdInfo {
    /**
     * The record of the index-th report, made (with those before it) on first use.
     */
    public OzdReport getReport(int index) {
        while (reports.size() <= index)
            reports.add(new OzdReport());
        return (OzdReport) reports.get(index);
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * The document was changed after it was saved.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * The document is loaded again into the viewer that shows it (not for the first time).
     */
    public boolean isReloading() {
        return reloading;
    }

    /**
     * How the stored reports are read (ReportItem.readEntries).
     */
    public int getReadMode() {
        return readMode;
    }

    public int getReadOption() {
        return readOption;
    }

    public void setUseOzdParameter(boolean useOzdParameter) {
        this.useOzdParameter = useOzdParameter;
    }

    /**
     * The input components' meta data is saved with the document (ozd.includeinputmeta).
     */
    public boolean isIncludeInputMeta() {
        return includeInputMeta;
    }

    public void setIncludeInputMeta(boolean includeInputMeta) {
        this.includeInputMeta = includeInputMeta;
    }

    /**
     * The form parameter of revisions (ozd.revision_formparam).
     */
    public String getRevisionFormParam() {
        return revisionFormParam;
    }

    public void setRevisionFormParam(String revisionFormParam) {
        this.revisionFormParam = revisionFormParam;
    }

    /**
     * The protected edits (ozd.protectedits) and those of revisions (ozd.revision_protectedits).
     */
    public String getProtectEdits() {
        return protectEdits;
    }

    public void setProtectEdits(String protectEdits) {
        this.protectEdits = protectEdits;
    }

    public String getRevisionProtectEdits() {
        return revisionProtectEdits;
    }

    public void setRevisionProtectEdits(String revisionProtectEdits) {
        this.revisionProtectEdits = revisionProtectEdits;
    }

    /**
     * Which inputs are saved (AttributeIndex.init): their keys and options.
     */
    public String getInputKeys() {
        return inputKeys;
    }

    public String getInputOptions() {
        return inputOptions;
    }

    private final ObjectList reports = new ObjectList(OzdReport.class);
    private String reportName = "";
    private boolean dirty;
    private boolean reloading;
    private int readMode;
    private int readOption;
    private boolean useOzdParameter;
    private boolean includeInputMeta;
    private String revisionFormParam = "";
    private String protectEdits = "";
    private String revisionProtectEdits = "";
    private String inputKeys = "";
    private String inputOptions = "";
}
