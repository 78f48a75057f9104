package common.io.file;

import common.io.memory.MemoryOutput;
import java.io.IOException;
import java.util.Hashtable;
import oz.ApiContext;

/**
 * Writes a document file: into the viewer's export table when there is one, into the run's
 * in-memory files (MemoryOutput) when the run keeps files in memory or has a table of them (as
 * the run's other outputs, MemoryFileOutputStream), else to the file. The bytes reach a table on
 * close, under the path.
 */
public class DocumentOutputStream extends FileOutput {
    /**
     * @param path the file
     * @param exportStreams the viewer's export table (path to bytes), or null
     */
    public DocumentOutputStream(String path, Hashtable exportStreams) throws IOException {
        super(path, exportStreams != null ? exportStreams
                : ApiContext.current().memFileMode ? MemoryOutput.files() : MemoryOutput.RESULT.get());
    }
}
