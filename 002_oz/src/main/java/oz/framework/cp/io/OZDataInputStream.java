package oz.framework.cp.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * The framework's input stream; reads what OZDataOutputStream writes. An object frame is read
 * whole, so the bytes after it stay in the stream.
 */
public class OZDataInputStream extends DataInputStream {

    public OZDataInputStream(InputStream in) {
        super(in);
    }

    public Object readObjectFrame() throws IOException {
        byte[] body = new byte[readInt()];
        readFully(body);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(body));
        try {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.getMessage());
        } finally {
            ois.close();
        }
    }
}
