/*
 * Holds one annotation's rectangle in PDF coordinates, with its border, contents, label, page
 * index and object number. The page-based constructors attach the annotation to that page's
 * annotations list. The document-only constructor leaves the page null and adds it to no list.
 * setBounds and getBounds convert between form Bounds and the stored edges through the page's
 * conversions, so both need an annotation built with a page.
 */
package oz.export.pdf;

import oz.Bounds;

/**
 * PDF文档中标注对象模型。
 */
public class CustomAnnotation {
    /**
     * 当前页实例的引用。
     */
    private PdfPage page;

    /**
     * 距离窗体坐标框上边缘的距离。
     */
    public int top;

    /**
     * 距离窗体坐标框左边缘的距离。
     */
    public int left;

    /**
     * 距离窗体坐标框右边缘的距离。
     */
    public int right;

    /**
     * 距离窗体坐标框下边缘的距离。
     */
    public int bottom;

    /**
     * 边界宽度。
     */
    private int borderWidth;

    /**
     * 输出注释对象和边界。
     */
    public String border;

    /**
     * 页面索引。
     */
    public int pageIndex;

    /**
     * 对象在注释数组列表中的索引值。
     */
    public int objectNumber;

    /**
     * 输出注解对象的内容。。
     */
    public String contents;

    /**
     * 输出注解对象的标签。
     */
    public String label;

    /**
     * Passes -1 so the document assigns the next object number.
     */
    public CustomAnnotation(PdfPage parent) {
        this(parent, -1);
    }

    public CustomAnnotation(PdfPage parent, int objNumber) {
        if (parent == null)
            throw new PdfException("OZPDFCustomAnnotation Creat Error");
        page = parent;

        objectNumber = objNumber; //为负数时由文档分配objectNumber号
        if (objectNumber < 0)
            objectNumber = page.getDocument().nextObjectNumber();
        // Border width starts at 0 and the border string at its default, in every constructor.
        borderWidth = 0;
        border = "[0 0 1]";
        // The annotation registers itself with the page last, after its object number and border
        // defaults are set.
        page.annotations.add(this);
    }

    public CustomAnnotation(PdfDocument doc) {
        if (doc == null)
            throw new PdfException("OZPDFCustomAnnotation Creat Error");
        page = null;
        // There is no page here, so the object number always comes from the document and the
        // annotation joins no page list.
        objectNumber = doc.nextObjectNumber();
        borderWidth = 0;
        border = "[0 0 1]";
    }

    /**
     * 设置标注对象的边界。
     *
     * @param value Bounds。
     */
    public void setBounds(Bounds value) {
        // min/max normalise the rectangle whatever order the edges come in. For example, form left
        // 200 and right 50 give PDF left from 50 and right from 200. The smaller form y goes
        // through toPdfY into bottom and the larger into top, each rounded to int.
        left = (int) Math.round(page.toPdfX(Math.min(value.left, value.right)));
        bottom = (int) Math.round(page.toPdfY(Math.min(value.top, value.bottom)));
        top = (int) Math.round(page.toPdfY(Math.max(value.bottom, value.top)));
        right = (int) Math.round(page.toPdfX(Math.max(value.right, value.left)));
    }

    public void writeExtra() {
    }

    /**
     * 返回标注对象的边界。
     *
     * @return Bounds。
     */
    public Bounds getBounds() {
        Bounds bounds = new Bounds();

        // This reverses setBounds. The form top is rebuilt from the stored bottom and the form
        // bottom from the stored top, so a round trip gives back the normalised rectangle, up to
        // rounding.
        bounds.left = (int) Math.round(page.fromPdfX(left));
        bounds.top = (int) Math.round(page.fromPdfY(bottom));
        bounds.bottom = (int) Math.round(page.fromPdfY(top));
        bounds.right = (int) Math.round(page.fromPdfX(right));
        return bounds;
    }

    /**
     * 返回边界宽度。
     *
     * @return int。
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * 设置边界宽度。
     *
     * @param value int。
     */
    public void setBorderWidth(int value) {
        borderWidth = value;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public PdfPage getPage() {
        return page;
    }

    /**
     * 设置批注的内容。
     *
     * @param value String 要设置的值。
     */
    public void setContents(String value) {
        contents = value;
    }

    /**
     * 设置批注的标签。
     *
     * @param value String 要设置的值。
     */
    public void setLabel(String value) {
        label = value;
    }
}
