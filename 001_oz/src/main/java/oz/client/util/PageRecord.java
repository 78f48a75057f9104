package oz.client.util;

/**
 * A record kept for a page of a document: the sequence number of the document state it belongs
 * to.
 */
public class PageRecord {
    public int sequence;
}
