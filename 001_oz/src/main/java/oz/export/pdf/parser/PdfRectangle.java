package oz.export.pdf.parser;

/**
 * A rectangle array [llx lly urx ury] of four numbers.
 */
public class PdfRectangle extends PdfObject {
    private PdfObject[] values = new PdfObject[4];

    public PdfRectangle(PdfNumber llx, PdfNumber lly, PdfNumber urx, PdfNumber ury) {
        values[0] = llx;
        values[1] = lly;
        values[2] = urx;
        values[3] = ury;
    }

    public PdfObject get(int index) {
        return values[index];
    }
}
