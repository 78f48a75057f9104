package report.document.model.history;

import common.io.CJDataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import oz.ObjectList;
import oz.base.storage.ReportStorage;
import oz.viewer.cache.PageData;

/**
 * Decodes the entries of a saved report: the history entry ("report.history": the version 1001,
 * a flag, the record count and the PageData records, oldest first, as ReportCache.writeReportData
 * writes them) and the report parts saved in a document's storage under a report key.
 */
public final class ReportDecoder {
    private ReportDecoder() {
    }

    /**
     * Adds the records in the first length bytes of data to pages. lastRevision &gt; 0 keeps only
     * that many records, lastMilestone &gt; 0 only records up to that revision number; 0 keeps all.
     * The stored revision flag (true: the history is under revision control); false also when the
     * data is not a history.
     */
    public static boolean decode(byte[] data, int length, ObjectList pages, int lastRevision, int lastMilestone) {
        try {
            CJDataInputStream in = new CJDataInputStream(new ByteArrayInputStream(data, 0, length));
            int version = in.readInt();
            if (version != 1001)
                return false;
            boolean revision = in.readBoolean();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                PageData pd = PageData.read(in);
                if (lastRevision > 0 && i >= lastRevision)
                    break;
                if (lastMilestone > 0 && pd.revision > lastMilestone)
                    break;
                pages.add(pd);
            }
            return revision;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The suffix of the entry that holds the current file of the kind (e.g. ".modi"): the number
     * of the newest record whose flag for it is set ("" for the first record or none), so that
     * "report" + suffix + kind names the entry.
     */
    public static String getModifierSuffix(ObjectList pages, String kind) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (((PageData) pages.get(i)).getFlag(kind) == 0)
                continue;
            return i > 0 ? Integer.toString(i + 1) : "";
        }
        return "";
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
