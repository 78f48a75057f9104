package oz.viewer.report;

import oz.ObjectList;
import oz.viewer.document.DocumentLoader;

/**
 * The documents linked with the viewer's reports for a linked export. Type 0 means the linked
 * documents are the viewer's own reports (in their order); any other type means the documents
 * of this list.
 */
public class LinkedDocuments {

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return documents.size();
    }

    /**
     * The linked document at index (a DocumentLoader).
     */
    public Object getItem(int index) {
        return documents.get(index);
    }

    public void add(DocumentLoader document) {
        documents.add(document);
    }

    public void clear() {
        documents.clear();
    }

    private int type;
    private final ObjectList documents = new ObjectList(DocumentLoader.class);
}
