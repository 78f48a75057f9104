package ozdoc.core.codec;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Unpacks a block packed with zlib (the alternative file of a stored report).
 */
public class ByteInflater {
    private final Inflater inflater = new Inflater();

    public void setInput(byte[] packed) {
        inflater.reset();
        inflater.setInput(packed);
    }

    /**
     * Unpacks into out; the number of bytes written. Damaged input leaves the rest of out as it
     * is and gives the count so far.
     */
    public int inflate(byte[] out) {
        int n = 0;
        try {
            while (n < out.length && !inflater.finished()) {
                int k = inflater.inflate(out, n, out.length - n);
                if (k == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                n += k;
            }
        } catch (DataFormatException e) {
            // damaged input: keep what was unpacked
        }
        return n;
    }
}
