package report.document.model.history;

import common.io.CJDataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import oz.ObjectList;
import oz.base.storage.ReportStorage;
import oz.client.util.DataChunkEntry;
import oz.viewer.cache.PageData;
import oz.viewer.data.DataChunk;
import oz.viewer.error.ReportException;
import report.model.part.ReportPart;
import report.model.part.ReportPartLink;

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
     * Adds to parts the next ReportPart of the report saved under reportKey in storage: the main
     * report for an empty list, sub-report k (entries with the suffix "_k") for a list of k parts,
     * as ReportItem.readEntries hands out the entries of a saved report. The part's link gets the
     * history ("report.history"), the input index with the revisions it is kept in
     * ("report.input", then "report{k+1}.input" per record, read as AttributeIndex reads an index
     * kept in chunks) and the storage and folder. basePath and resourcePath are the folders the
     * relative paths of a part are taken from; the entries ReportCache.writeReportData writes name
     * none. reload: the parts are decoded again for a document already open (its parts are
     * replaced the same way).
     */
    public static void decode(ReportStorage storage, String reportKey, ObjectList parts, String basePath,
            String resourcePath, boolean reload) {
        ReportPart part = new ReportPart();
        part.folder = reportKey;
        part.suffix = parts.size() == 0 ? "" : "_" + parts.size();
        ReportPartLink link = part.link;
        link.index = parts.size();
        link.storage = storage;
        link.folder = reportKey;
        byte[] history = storage.read(reportKey, "report.history" + part.suffix);
        if (history.length > 0)
            link.revisionControlled = decode(history, history.length, link.history, 0, 0);
        byte[] index = storage.read(reportKey, "report.input" + part.suffix);
        try {
            if (index.length > 0) {
                for (int k = 0; k < link.history.size(); k++) {
                    byte[] chunk = storage.read(reportKey, "report" + (k + 1) + ".input" + part.suffix);
                    if (chunk.length == 0)
                        break;
                    DataChunk data = new DataChunk(chunk, chunk.length, (PageData) link.history.get(k));
                    DataChunkEntry entry = new DataChunkEntry(data);
                    if (k == 0)
                        link.input.readIncremental(stream(index), stream(chunk), data, entry);
                    else
                        link.input.readChunk(stream(chunk), entry, k);
                    link.revisions.add(entry);
                }
                if (link.revisions.size() == 0)
                    link.input.read(stream(index), false);
            }
        } catch (IOException e) {
            throw new ReportException(e);
        }
        parts.add(part);
    }

    private static CJDataInputStream stream(byte[] data) {
        return new CJDataInputStream(new ByteArrayInputStream(data));
    }
}
