package document.ozd.model;

import oz.OZByteArray;

/**
 * Reads a report archive or saved document (OZD) into a ReportItem: read the bytes, then parse
 * hands the item.
 */
public class ReportReader {
    /**
     * @param tempDir the folder files of the archive are unpacked to ("" for none)
     */
    public ReportReader(String tempDir) {
        this.tempDir = tempDir;
    }

    /**
     * Reads the archive directory from data's position.
     */
    public void read(OZByteArray data) {
        throw new UnsupportedOperationException("GAP: read the directory of the report archive or document (OZD)");
    }

    /**
     * The item read.
     */
    public ReportItem parse() {
        if (item == null)
            item = new ReportItem(tempDir);
        return item;
    }

    private final String tempDir;
    private ReportItem item;
}
