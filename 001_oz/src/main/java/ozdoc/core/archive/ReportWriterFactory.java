package ozdoc.core.archive;

/**
 * Makes the writer for a storage mode (ReportCache.initHandler).
 */
public final class ReportWriterFactory {
    private ReportWriterFactory() {
    }

    public static ReportWriter create(StorageMode mode, String path, String reportName, boolean modified) {
        return new ReportWriter(mode, path, reportName, modified);
    }
}
