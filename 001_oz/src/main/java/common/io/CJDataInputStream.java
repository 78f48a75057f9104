package common.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A DataInputStream that also reads the texts CJDataOutputStream writes (readString, readUTF2).
 */
public class CJDataInputStream extends DataInputStream {
    public CJDataInputStream(InputStream in) {
        super(in);
    }

    /**
     * A text written by CJDataOutputStream.writeString: an int byte count, then UTF-8 bytes.
     */
    public String readString() throws IOException {
        int length = readInt();
        if (length <= 0)
            return "";
        byte[] b = new byte[length];
        readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * A text written by CJDataOutputStream.writeUTF2: an int character count, then the UTF-16
     * characters.
     */
    public String readUTF2() throws IOException {
        int length = readInt();
        if (length <= 0)
            return "";
        char[] c = new char[length];
        for (int i = 0; i < length; i++)
            c[i] = readChar();
        return new String(c);
    }
}
