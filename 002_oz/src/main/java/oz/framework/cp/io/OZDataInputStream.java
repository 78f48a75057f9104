package oz.framework.cp.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * The framework's input stream; reads what OZDataOutputStream writes. An object frame is read
 * whole, so the bytes after it stay in the stream. Only the framework's own classes and the
 * java.lang and java.util values they carry are read from a frame.
 */
public class OZDataInputStream extends DataInputStream {

    private static final ObjectInputFilter FRAME_CLASSES =
            ObjectInputFilter.Config.createFilter("oz.**;java.lang.*;java.util.**;!*");

    public OZDataInputStream(InputStream in) {
        super(in);
    }

    public Object readObjectFrame() throws IOException {
        byte[] body = new byte[readInt()];
        readFully(body);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(body));
        ois.setObjectInputFilter(FRAME_CLASSES);
        try {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        } finally {
            ois.close();
        }
    }
}
