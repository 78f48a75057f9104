package oz;

/**
 * Something bytes can be written to, such as an OZByteArray a document is saved into.
 */
public interface DataSink {
    /**
     * Writes length bytes of data, from offset on.
     */
    void write(byte[] data, int offset, int length) throws java.io.IOException;
}
