package common.io.file;

import common.io.memory.MemoryOutput;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import oz.ApiContext;

/**
 * Writes a document file: into the viewer's export table when there is one, into the run's
 * in-memory files (MemoryOutput) when the run keeps files in memory, else to the file. The bytes
 * reach a table on close, under the path.
 */
public class DocumentOutputStream extends OutputStream {
    /**
     * @param path the file
     * @param exportStreams the viewer's export table (path to bytes), or null
     */
    public DocumentOutputStream(String path, Hashtable exportStreams) throws IOException {
        this.path = path;
        if (exportStreams != null)
            table = exportStreams;
        else if (ApiContext.current().memFileMode)
            table = MemoryOutput.files();
        if (table != null)
            out = new ByteArrayOutputStream();
        else
            out = new FileOutputStream(path);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed)
            return;
        closed = true;
        out.close();
        if (table != null)
            table.put(path, ((ByteArrayOutputStream) out).toByteArray());
    }

    private final String path;
    private Hashtable table;
    private final OutputStream out;
    private boolean closed;
}
