package report.model.part.codec;

import oz.ObjectList;
import oz.base.storage.ReportStorage;

/**
 * Decodes the report parts saved in a document's storage under a report key.
 */
public final class ReportDecoder {
    private ReportDecoder() {
    }

    /**
     * Adds the ReportPart of each saved report under reportKey in storage to parts; basePath and
     * resourcePath resolve the paths the parts name.
     */
    public static void decode(ReportStorage storage, String reportKey, ObjectList parts, String basePath,
            String resourcePath, boolean reload) {
        throw new UnsupportedOperationException("GAP: decode the report parts saved in a document storage");
    }
}
