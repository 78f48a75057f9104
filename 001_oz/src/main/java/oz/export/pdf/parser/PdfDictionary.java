package oz.export.pdf.parser;

import oz.Accessor;
import oz.ObjectList;

/**
 * A PDF container as the reader gives it: the entries of a dictionary by name and, for an
 * array such as /Kids, its items in order (references already resolved).
 */
public class PdfDictionary extends PdfObject {
    private Accessor entries = new Accessor();
    protected ObjectList items = new ObjectList(PdfObject.class);

    public PdfObject get(PdfName key) {
        return (PdfObject) entries.get(key);
    }

    public void put(PdfName key, PdfObject value) {
        entries.put(key, value);
    }

    /**
     * Appends an array item.
     */
    public void addItem(PdfObject item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public PdfObject getItem(int index) {
        return (PdfObject) items.get(index);
    }
}
