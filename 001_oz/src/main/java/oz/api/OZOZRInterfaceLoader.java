package oz.api;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads the input interface of a report template (OZR bytes) into a table: the input fields and,
 * on request, the participants, the binary data and the tag list (GetOZRInterfaceMap).
 */
public class OZOZRInterfaceLoader {
    private final Hashtable table;
    private final boolean sendableOnly;
    private final boolean includeParticipants;
    private final boolean includeData;
    private final boolean includeTags;

    /**
     * @param table filled by getReport
     * @param sendableOnly only fields that are sent with the form
     * @param includeParticipants also the participants
     * @param includeData also binary data
     * @param includeTags also the tag list
     */
    public OZOZRInterfaceLoader(Hashtable table, boolean sendableOnly, boolean includeParticipants,
            boolean includeData, boolean includeTags) {
        this.table = table;
        this.sendableOnly = sendableOnly;
        this.includeParticipants = includeParticipants;
        this.includeData = includeData;
        this.includeTags = includeTags;
    }

    /**
     * Reads the first length bytes of data as a report template and fills the table.
     */
    public void getReport(byte[] data, int length) throws IOException {
        throw new UnsupportedOperationException("GAP: read the report template (OZR) and put its input interface into the table");
    }
}
