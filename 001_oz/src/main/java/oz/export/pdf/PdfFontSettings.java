package oz.export.pdf;

/**
 * The text look of a form field: the font settings plus the alignment, the character set the
 * value is encoded for and the text colour.
 */
public class PdfFontSettings extends FontSettings {
    /**
     * 0 left, 1 centre, 2 right (the PDF /Q values).
     */
    private int alignment = 0;
    private int charset = 0;

    /**
     * Text colour (0xRRGGBB).
     */
    private int textColor = 0;

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public int getCharset() {
        return charset;
    }

    public void setCharset(int value) {
        charset = value;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int value) {
        textColor = value;
    }
}
