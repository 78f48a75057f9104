package ozdoc.core.archive;

/**
 * One report as stored in a report archive (ReportItem.readEntries): its report info and meta
 * text, header, footer and alternative files, form parameters and its history entry. Texts may be
 * stored as Unicode (two bytes a character) or as plain bytes; the is...Unicode flags tell which.
 */
public class ReportEntry {
    /**
     * The saved state of the report.
     */
    public EntryHistory history = new EntryHistory();

    public byte[] getReportInfo() {
        return reportInfo;
    }

    public boolean isReportInfoUnicode() {
        return reportInfoUnicode;
    }

    public void setReportInfo(byte[] reportInfo, boolean unicode) {
        this.reportInfo = reportInfo;
        this.reportInfoUnicode = unicode;
    }

    /**
     * The meta text (Unicode), or null.
     */
    public byte[] getMeta() {
        return meta;
    }

    public void setMeta(byte[] meta) {
        this.meta = meta;
    }

    /**
     * The report's laid-out pages as saved (oz.viewer.cache.DisplayList), or null.
     */
    public byte[] getPages() {
        return pages;
    }

    public void setPages(byte[] pages) {
        this.pages = pages;
    }

    private byte[] pages;

    public byte[] getHeader() {
        return header;
    }

    public int getHeaderSize() {
        return headerSize;
    }

    public void setHeader(byte[] header, int size) {
        this.header = header;
        this.headerSize = size;
    }

    public byte[] getFooter() {
        return footer;
    }

    public int getFooterSize() {
        return footerSize;
    }

    public void setFooter(byte[] footer, int size) {
        this.footer = footer;
        this.footerSize = size;
    }

    /**
     * The alternative file, compressed (see ByteInflater), or null.
     */
    public byte[] getAlternative() {
        return alternative;
    }

    public int getAlternativeSize() {
        return alternativeSize;
    }

    public boolean isAlternativeUnicode() {
        return alternativeUnicode;
    }

    public void setAlternative(byte[] alternative, int size, boolean unicode) {
        this.alternative = alternative;
        this.alternativeSize = size;
        this.alternativeUnicode = unicode;
    }

    public byte[] getFormParam() {
        return formParam;
    }

    public boolean isFormParamUnicode() {
        return formParamUnicode;
    }

    public void setFormParam(byte[] formParam, boolean unicode) {
        this.formParam = formParam;
        this.formParamUnicode = unicode;
    }

    private byte[] reportInfo;
    private boolean reportInfoUnicode;
    private byte[] meta;
    private byte[] header;
    private int headerSize;
    private byte[] footer;
    private int footerSize;
    private byte[] alternative;
    private int alternativeSize;
    private boolean alternativeUnicode;
    private byte[] formParam;
    private boolean formParamUnicode;
}
