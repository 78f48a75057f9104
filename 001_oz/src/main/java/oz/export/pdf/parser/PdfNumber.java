/*
 * Keeps a PDF number as a double and hands it out in three widths.
 */
package oz.export.pdf.parser;

/**
 * A PDF number, integer or real.
 */
public class PdfNumber extends PdfObject {
    private double value;

    public PdfNumber(double value) {
        this.value = value;
    }

    public float floatValue() {
        return (float) value;
    }

    public int intValue() {
        // The cast truncates toward zero, so -2.7 gives -2.
        return (int) value;
    }

    public double doubleValue() {
        return value;
    }
}
