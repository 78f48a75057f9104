package document.ozd.model;

import oz.OZByteArray;
import oz.base.storage.DocumentArchive;
import oz.viewer.error.ReportException;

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
        DocumentArchive header = DocumentArchive.parse(data);
        if (header == null)
            throw new ReportException("not a report archive or document (OZD)");
        parse().setArchive(header, data);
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
