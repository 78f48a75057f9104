package oz.export.pdf;

/**
 * An integer point; the canvas offset of a PdfWriter.
 */
public class PdfPoint {
    public int x;
    public int y;

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }
}
