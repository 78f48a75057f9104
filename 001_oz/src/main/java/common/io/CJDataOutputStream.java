package common.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A DataOutputStream that also writes texts of any length (writeString, writeUTF2), read back by
 * CJDataInputStream. A null text is written as the empty one.
 */
public class CJDataOutputStream extends DataOutputStream {
    public CJDataOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * An int byte count, then the UTF-8 bytes of s.
     */
    public void writeString(String s) throws IOException {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length);
        write(b);
    }

    /**
     * An int character count, then the UTF-16 characters of s.
     */
    public void writeUTF2(String s) throws IOException {
        if (s == null)
            s = "";
        writeInt(s.length());
        writeChars(s);
    }

    /**
     * The number of bytes writeUTF2 writes for s: the int count and two bytes per character.
     */
    public static int writeUTFCnt(String s) {
        return 4 + 2 * (s == null ? 0 : s.length());
    }
}
