package oz.export.pdf;

import java.io.ByteArrayOutputStream;

import oz.Accessor;
import oz.ObjectList;

/**
 * The object layer of a PDF file being written: numbers the indirect objects, collects the
 * bytes written for them with each object's offset, and holds the pages, actions, interactive
 * form and fonts of the document. An object is written as beginObject, its dictionary entries,
 * endDictionary and endObject.
 */
public class PdfDocument {
    /**
     * PDF version times ten: 14 writes a PDF 1.4 file. Outline colours and styles are written
     * only for 14.
     */
    public int version = 14;

    /**
     * The bytes written so far.
     */
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Offset of each written object in out, by object number.
     */
    private Accessor offsets = new Accessor();

    /**
     * The last object number given out; numbers start at 1.
     */
    private int lastObjectNumber = 0;

    /**
     * Whether strings are encrypted.
     */
    private boolean encrypted = false;

    private ObjectList pages = new ObjectList(PdfPage.class);
    private ObjectList actions = new ObjectList(PdfAction.class);
    private PdfAcroForm acroForm;
    private FontCache fontCache = new FontCache();
    private FontRegistry fontRegistry;

    public PdfDocument() {
        acroForm = new PdfAcroForm(this);
        fontRegistry = new FontRegistry(this);
    }

    /**
     * Gives out the next free object number.
     */
    public int nextObjectNumber() {
        lastObjectNumber++;
        return lastObjectNumber;
    }

    /**
     * The highest object number given out.
     */
    public int getLastObjectNumber() {
        return lastObjectNumber;
    }

    /**
     * Starts an indirect object and its dictionary: "n 0 obj" and "&lt;&lt;". A number of 0 or
     * less takes the next free number. Returns the number used.
     */
    public int beginObject(int objectNumber) {
        if (objectNumber <= 0)
            objectNumber = nextObjectNumber();
        offsets.put(Integer.valueOf(objectNumber), Integer.valueOf(out.size()));
        writeln(PdfUtils.format(objectNumber) + " 0 obj");
        write("<<", 2);
        return objectNumber;
    }

    /**
     * Ends the dictionary begun by beginObject.
     */
    public void endDictionary() {
        writeLine(">>", 2);
    }

    /**
     * Ends the object begun by beginObject.
     */
    public void endObject() {
        writeLine("endobj", 6);
    }

    /**
     * Writes the first length characters of text, one byte each.
     */
    public void write(String text, int length) {
        write(text.substring(0, Math.min(length, text.length())));
    }

    public void write(String text) {
        byte[] bytes = PdfUtils.toBytes(text);
        out.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    /**
     * Writes the first length characters of text and a line end.
     */
    public void writeLine(String text, int length) {
        write(text, length);
        write("\n");
    }

    /**
     * Writes text and a line end.
     */
    public void writeln(String text) {
        write(text);
        write("\n");
    }

    /**
     * Number of bytes written so far; the offset the next object starts at.
     */
    public int getLength() {
        return out.size();
    }

    /**
     * Offset of an object written with beginObject, -1 when it was not written.
     */
    public int getOffset(int objectNumber) {
        Object offset = offsets.get(Integer.valueOf(objectNumber));
        return offset == null ? -1 : ((Integer) offset).intValue();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean value) {
        encrypted = value;
    }

    /**
     * The bytes of a string of the given object as they are written: the text one byte per
     * character, encrypted with the object's key when the document is encrypted.
     */
    public byte[] encrypt(int objectNumber, String text) {
        return encrypt(objectNumber, PdfUtils.toBytes(text == null ? "" : text));
    }

    public byte[] encrypt(int objectNumber, byte[] bytes) {
        if (!encrypted)
            return bytes;
        throw new UnsupportedOperationException("GAP: encrypt the string bytes with the key of the object (RC4, 40 or 128 bit)");
    }

    /**
     * A text string of the given object as hex digits: UTF-16BE with the FEFF mark, so "A"
     * gives "FEFF0041"; encrypted first when the document is encrypted.
     */
    public String encryptHex(int objectNumber, String text) {
        byte[] bytes;
        try {
            bytes = ("\uFEFF" + (text == null ? "" : text)).getBytes("UTF-16BE");
        }
        catch (java.io.UnsupportedEncodingException e) {
            bytes = new byte[0];
        }
        bytes = encrypt(objectNumber, bytes);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            hex.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xf, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xf, 16)));
        }
        return hex.toString();
    }

    /**
     * Adds an action to the document and gives it its object number, so that references to it
     * can be written before the action itself.
     */
    public void addAction(PdfAction action) {
        action.setDocument(this);
        if (action.objectNumber <= 0)
            action.objectNumber = nextObjectNumber();
        actions.add(action);
    }

    public int getActionCount() {
        return actions.size();
    }

    public PdfAction getAction(int index) {
        return (PdfAction) actions.get(index);
    }

    public PdfAcroForm getAcroForm() {
        return acroForm;
    }

    public FontCache getFontCache() {
        return fontCache;
    }

    /**
     * The fonts selected for the document's text.
     */
    public FontRegistry getFontRegistry() {
        return fontRegistry;
    }

    /**
     * Appends a page and gives it its object number.
     */
    public void addPage(PdfPage page) {
        if (page.objectNumber <= 0)
            page.objectNumber = nextObjectNumber();
        pages.add(page);
    }

    public int getPageCount() {
        return pages.size();
    }

    public PdfPage getPage(int index) {
        return (PdfPage) pages.get(index);
    }

    /**
     * Releases the fonts and the bytes written.
     */
    public void close() {
        if (fontRegistry != null)
            fontRegistry.clear();
        if (fontCache != null) {
            fontCache.dispose();
            fontCache = null;
        }
        out = new ByteArrayOutputStream();
    }
}
