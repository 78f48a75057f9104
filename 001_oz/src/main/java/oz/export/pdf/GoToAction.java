package oz.export.pdf;

/**
 * Jumps to a page of the document: the 0-based page index and the position on the page, in
 * page units from its top. Outline entries and internal links use it.
 */
public class GoToAction extends PdfAction {
    private int pageIndex;
    private int top;

    public GoToAction(int pageIndex, int top) {
        this.pageIndex = pageIndex;
        this.top = top;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTop() {
        return top;
    }

    /**
     * Writes /S/GoTo with an /XYZ destination: the page's object and the converted top, left
     * edge and zoom kept as they are. A page index past the last page targets the last page.
     */
    @Override
    public void writeContent() {
        PdfDocument document = getDocument();
        objectNumber = document.beginObject(objectNumber);
        document.writeLine("/Type/Action/S/GoTo", 19);
        int count = document.getPageCount();
        if (count > 0) {
            PdfPage page = document.getPage(Math.max(0, Math.min(pageIndex, count - 1)));
            document.write("/D [", 4);
            document.write(PdfUtils.format(page.objectNumber));
            document.write(" 0 R /XYZ 0 ", 12);
            document.write(PdfUtils.format(page.toPdfY(top)));
            document.writeLine(" 0]", 3);
        }
        if (next != null) {
            document.write("/Next ", 6);
            document.write(PdfUtils.format(next.getObjectNumber()));
            document.writeLine(" 0 R", 4);
        }
        document.endDictionary();
        document.endObject();
    }
}
