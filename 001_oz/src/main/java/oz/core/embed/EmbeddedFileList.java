package oz.core.embed;

import oz.ObjectList;

/**
 * The files attached to a component, in their stored order.
 */
public class EmbeddedFileList {
    private final ObjectList files = new ObjectList(EmbeddedFile.class);

    public void add(EmbeddedFile file) {
        files.add(file);
    }

    public EmbeddedFile get(int index) {
        return (EmbeddedFile) files.get(index);
    }

    public int size() {
        return files.size();
    }

    public boolean isEmpty() {
        return files.size() == 0;
    }
}
