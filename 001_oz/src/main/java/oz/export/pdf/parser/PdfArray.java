package oz.export.pdf.parser;

/**
 * The items of an array container whose items are dictionaries, such as the /Kids of a page
 * tree node.
 */
public class PdfArray extends PdfDictionary {
    /**
     * The items of source.
     */
    public PdfArray(PdfDictionary source) {
        if (source != null) {
            for (int i = 0; i < source.getItemCount(); i++)
                addItem(source.getItem(i));
        }
    }

    public int size() {
        return getItemCount();
    }

    /**
     * The item at index when it is a dictionary, else null.
     */
    public PdfDictionary get(int index) {
        PdfObject item = getItem(index);
        return item instanceof PdfDictionary ? (PdfDictionary) item : null;
    }

    /**
     * The value of key in page, or in the nearest page tree node above it (through /Parent)
     * that has it; null when none has.
     */
    public static PdfObject getInherited(PdfDictionary page, PdfName key) {
        for (PdfDictionary node = page; node != null; ) {
            PdfObject value = node.get(key);
            if (value != null)
                return value;
            PdfObject parent = node.get(PdfNames.Parent);
            node = parent instanceof PdfDictionary ? (PdfDictionary) parent : null;
        }
        return null;
    }
}
