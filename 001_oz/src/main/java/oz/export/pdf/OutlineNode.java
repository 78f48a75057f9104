/*
 * One node of an outline tree, with links to its owner outline, its parent, its siblings and its
 * children. write emits the node dictionary with references to the object numbers that the linked
 * nodes and the action hold when write runs. For this reason the sibling, parent and child links,
 * and their numbers, must be set before writing. getFirstChild and getLastChild rely on those
 * sibling links, not on list order.
 */
package oz.export.pdf;

import oz.OZ;
import oz.ObjectList;

/**
 * 该类表示大纲的节点。
 */
public class OutlineNode{
    /**
     * 大纲的拥有者。
     */
    private Outline owner;

    /**
     * 构造函数。
     * @param source Outline
     */
    public OutlineNode(Outline source) {
        // write and setAction both reach the document through the owner, so the owner is required.
        if (source == null)
            throw new PdfException("SOutlineNodeMustHaveOwner");
        owner = source;
    }

    /**
     * 扩展。
     */
    private boolean expanded = true;

    /**
     * 标题字符编码。
     */
    private int titleEncoding;

    /**
     * 标题内容。
     */
    private String title;

    /**
     * 节点目标。
     */
    private PdfAction action;

    /**
     * 颜色。
     */
    private int color;

    /**
     * 样式（粗体、斜体）。
     */
    private OutlineStyle style = new OutlineStyle(this);

    /**
     * 对象列表。
     */
    public ObjectList children = new ObjectList(OutlineNode.class);

    /**
     *  位置。
     */
    public int objectNumber;

    /**
     * 父大纲。
     */
    public OutlineNode parent;

    /**
     * 上一个兄弟大纲。
     */
    public OutlineNode previous;

    /**
     * 后一个兄弟大纲。
     */
    public OutlineNode next;


    /**
     * 输出大纲节点到PDF文档中。
     */
    public void write() {
        PdfDocument writer = owner.getDocument();
        // The number returned by beginObject replaces objectNumber, and the encryption calls below
        // use it.
        objectNumber = writer.beginObject(objectNumber);


        // Encoding 0 writes an encrypted, formatted literal string. Any other value writes an
        // encrypted hex string.
        if (titleEncoding == 0) {
            writer.write("/Title (", 8);
            writer.write(PdfUtils.format(writer.encrypt(objectNumber, title)));
            writer.writeLine(")", 1);
        }else {
            writer.write("/Title <", 8);
            writer.write(writer.encryptHex(objectNumber, title));
            writer.writeLine(">", 1);
        }
        // Color and style are written only when the document version is 14. A color of 0 is
        // skipped. Each channel is scaled to 0–1, so red 255 becomes 1. Bold adds 2 and italic
        // adds 1, so both together give /F 3.
        if (writer.version == 14) {
            if (color !=0) {
                writer.write("/C [", 4);
                writer.write(PdfUtils.format((double) OZ.red(color) / 255));
                writer.write(" ", 1);
                writer.write(PdfUtils.format((double) OZ.green(color) / 255));
                writer.write(" ", 1);
                writer.write(PdfUtils.format((double) OZ.blue(color) / 255));

                writer.writeLine(" ]", 2);
            }
            int flags = 0;
            if (style.bold) flags = flags | 2;
            if (style.italic) flags = flags | 1;
            if (flags != 0) {
                writer.write("/F ", 3);
                writer.writeln(PdfUtils.format(flags));
            }
        }
        if (getChildCount() != 0) {
            // An expanded node writes a positive child count and a collapsed one a negative count.
            // Three children collapsed give "/Count -3".
            if (expanded) {
                writer.write("/Count ", 7);
                writer.writeln(PdfUtils.format(getChildCount()));
            }else {
                writer.write("/Count -", 8);
                writer.writeln(PdfUtils.format(getChildCount()));
            }
            writer.write("/First ", 7);
            writer.write(PdfUtils.format(getFirstChild().objectNumber));
            writer.writeLine(" 0 R", 4);

            writer.write("/Last ", 6);
            writer.write(PdfUtils.format(getLastChild().objectNumber));
            writer.writeLine(" 0 R", 4);
        }
        // A top-level node names the owner outline as its parent.
        if (parent == null) {
            writer.write("/Parent ", 8);
            writer.write(PdfUtils.format(owner.objectNumber));
            writer.writeLine(" 0 R", 4);
        }else {
            writer.write("/Parent ", 8);
            writer.write(PdfUtils.format(parent.objectNumber));
            writer.writeLine(" 0 R", 4);
        }
        if (next != null) {
            writer.write("/Next ", 6);
            writer.write(PdfUtils.format(next.objectNumber));
            writer.writeLine(" 0 R", 4);
        }
        if (previous != null) {
            writer.write("/Prev ", 6);
            writer.write(PdfUtils.format(previous.objectNumber));
            writer.writeLine(" 0 R", 4);
        }

        if (action != null) {
            writer.write("/A ", 3);
            writer.write(PdfUtils.format(action.getObjectNumber()));
            writer.writeLine(" 0 R", 4);
        }

        writer.endDictionary();

        writer.endObject();
    }

    /**
     * 取得子节点个数。
     * @return int 子节点个数。
     */
    public int getChildCount()
    {
        return children.size();
    }

    /**
     * 取得第一个节点。
     * @return OutlineNode 第一个节点。
     */
    public OutlineNode getFirstChild(){
        if (getChildCount() == 0)
            return null;
        OutlineNode node;
        // Returns the first child, in list order, that has no previous sibling, or null if none
        // qualifies.
        for (int i = 0; i < children.size(); i++) {
            node = (OutlineNode)children.get(i);
           if (node.previous == null)
               return node;
        }
        return null;
    }

    /**
     * 取得最后一个节点。
     * @return OutlineNode 最后一个节点。
     */
    public OutlineNode getLastChild(){
        if (getChildCount() == 0)
            return null;

        OutlineNode node;
        // Returns the first child, in list order, that has no next sibling.
        for (int i = 0; i < children.size(); i++) {
            node = (OutlineNode)children.get(i);
            if (node.next == null)
                return node;
        }
        return null;
    }

    /**
     * 设置大纲节点的目标。
     * @param target PdfAction 大纲节点的目标。
     */
    public void setAction(PdfAction target){
        // A null target is ignored and the current action stays. A non-null target is also added
        // to the document's actions.
        if(target != null){
            owner.getDocument().addAction(target);
            action = target;
        }
    }

    /**
     * 设置标题。
     * @param value String 标题。
     */
    public void setTitle(String value){
        title = value;
    }

    /**
     * 设置标题的字符编码。
     * @param value int 字符编码。
     */
    public void setTitleEncoding(int value){
        titleEncoding = value;
    }
}
