package oz.framework.cp.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The framework's output stream. Besides the data types it writes an object frame: an int length
 * and the object's serialized bytes.
 */
public class OZDataOutputStream extends DataOutputStream {

    public OZDataOutputStream(OutputStream out) {
        super(out);
    }

    public void writeObjectFrame(Object obj) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(buf);
        oos.writeObject(obj);
        oos.close();
        writeInt(buf.size());
        buf.writeTo(this);
        flush();
    }
}
