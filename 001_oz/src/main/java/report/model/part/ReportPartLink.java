package report.model.part;

import oz.ObjectList;
import oz.base.storage.ReportStorage;
import oz.client.util.AttributeIndex;
import oz.client.util.DataChunkEntry;
import oz.viewer.cache.PageData;

/**
 * The link of a decoded report part to the report it belongs to (DocumentLoader applies the links
 * of re-decoded parts): the report's index, the storage and folder that keep its history now, its
 * history records, the input values it holds and its revisions.
 */
public class ReportPartLink {
    /** the report of the document (0 the main report, k sub-report k) */
    public int index;

    /** the storage and folder the report's history is read from when it is saved again */
    public ReportStorage storage;
    public String folder = "";

    /** the history records (PageData), oldest first; revisionControlled: the stored revision flag */
    public ObjectList history = new ObjectList(PageData.class);
    public boolean revisionControlled;

    /** the input values of the report: those of its newest revision */
    public AttributeIndex input = new AttributeIndex();

    /** the revisions (DataChunkEntry) whose input values the part holds, oldest first */
    public ObjectList revisions = new ObjectList(DataChunkEntry.class);
}
