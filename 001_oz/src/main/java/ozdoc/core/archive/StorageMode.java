package ozdoc.core.archive;

/**
 * How ReportCache saves a report (initHandler): format 1 saves the header, footer and alternative
 * files (content), 2 also the pages, 3 a whole document (OZD). The other three values are handed
 * to the writer as they are: its compression, storage location and content kind.
 */
public class StorageMode {
    public StorageMode(int format, int compression, int location, int content) {
        this.format = format;
        this.compression = compression;
        this.location = location;
        this.content = content;
    }

    public final int format;
    public final int compression;
    public final int location;
    public final int content;
}
