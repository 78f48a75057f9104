package oz.export.pdf;

import oz.ObjectList;

/**
 * The outline (bookmark tree) of a document: its entries in the order added, each under a
 * parent entry or at the top level, each leading to a page through a go-to action.
 */
public class Outline {
    private PdfDocument document;

    /**
     * Object number of the outline root; 0 until the first entry is added.
     */
    public int objectNumber;

    /**
     * Every entry in the order added.
     */
    private ObjectList nodes = new ObjectList(OutlineNode.class);

    /**
     * The top-level entries.
     */
    private ObjectList roots = new ObjectList(OutlineNode.class);

    public Outline(PdfDocument document) {
        this.document = document;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public int count() {
        return nodes.size();
    }

    public OutlineNode get(int index) {
        return (OutlineNode) nodes.get(index);
    }

    /**
     * Adds an entry as the last child of parent (top level when null) leading to the target
     * page and position of style. titleEncoding 0 writes the title as a literal string, other
     * values as a UTF-16 hex string.
     */
    public OutlineNode add(OutlineNode parent, String title, OutlineStyle style, int titleEncoding) {
        if (objectNumber <= 0)
            objectNumber = document.nextObjectNumber();
        OutlineNode node = new OutlineNode(this);
        node.objectNumber = document.nextObjectNumber();
        node.setTitle(title == null ? "" : title);
        node.setTitleEncoding(titleEncoding);
        ObjectList siblings = parent == null ? roots : parent.children;
        if (siblings.size() > 0) {
            OutlineNode last = (OutlineNode) siblings.get(siblings.size() - 1);
            last.next = node;
            node.previous = last;
        }
        node.parent = parent;
        siblings.add(node);
        nodes.add(node);
        if (style != null)
            node.setAction(new GoToAction(style.getTarget(), style.getAlignment()));
        return node;
    }

    /**
     * Writes the outline root and every entry; nothing when there is no entry.
     */
    public void write() {
        if (roots.size() == 0)
            return;
        objectNumber = document.beginObject(objectNumber);
        document.write("/Type/Outlines/First ", 21);
        document.write(PdfUtils.format(((OutlineNode) roots.get(0)).objectNumber));
        document.write(" 0 R/Last ", 10);
        document.write(PdfUtils.format(((OutlineNode) roots.get(roots.size() - 1)).objectNumber));
        document.write(" 0 R/Count ", 11);
        document.write(PdfUtils.format(roots.size()));
        document.endDictionary();
        document.endObject();
        for (int i = 0; i < nodes.size(); i++)
            get(i).write();
    }
}
