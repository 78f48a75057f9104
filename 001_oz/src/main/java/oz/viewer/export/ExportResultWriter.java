package oz.viewer.export;

import oz.ObjectList;

/**
 * Takes the paths of the files a finished export wrote; the viewer's host reads them from here
 * after the export.
 */
public class ExportResultWriter {

    /**
     * Records the file paths (Strings) of files; the list itself may be cleared afterwards.
     */
    public synchronized void write(ObjectList files) {
        ObjectList copy = new ObjectList(String.class);
        copy.addAll(files);
        this.files = copy;
    }

    private ObjectList files = new ObjectList(String.class);
}
