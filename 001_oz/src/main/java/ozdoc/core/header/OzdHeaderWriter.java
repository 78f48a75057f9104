package ozdoc.core.header;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Writes the header put in front of a report archive to make a saved document (OZD): a type
 * mark, a version and a description.
 */
public class OzdHeaderWriter {
    /**
     * Keys of the forms of the document, saved encoded with it (entry "report.formpass").
     */
    public static Hashtable formKeys = new Hashtable();

    /**
     * @param type the type mark, e.g. "OZD"
     */
    public OzdHeaderWriter(String type) {
        this.type = type;
    }

    public void setVersion(VersionInfo version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The flags of the document (DocumentArchive.FLAG_ENCRYPTED, FLAG_MODIFIED); 0 by default.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * The type mark (one byte a character), the four version numbers as ints, the description
     * (writeUTF) and the flags (int).
     */
    public void write(DataOutput out) throws IOException {
        out.writeBytes(type);
        out.writeInt(version == null ? 0 : version.major);
        out.writeInt(version == null ? 0 : version.minor);
        out.writeInt(version == null ? 0 : version.patch);
        out.writeInt(version == null ? 0 : version.build);
        out.writeUTF(description == null ? "" : description);
        out.writeInt(flags);
    }

    private final String type;
    private VersionInfo version;
    private String description;
    private int flags;
}
