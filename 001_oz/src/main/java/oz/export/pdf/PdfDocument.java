package oz.export.pdf;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

    /**
     * The image resources, by sequence number; a page lists those drawn on it.
     */
    private ObjectList images = new ObjectList(PdfImageInfo.class);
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
     * Writes the object as the null object.
     */
    public void writeNull(int objectNumber) {
        offsets.put(Integer.valueOf(objectNumber), Integer.valueOf(out.size()));
        writeln(PdfUtils.format(objectNumber) + " 0 obj null endobj");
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
     * Writes a stream object: its dictionary entries, /Length and, when compress is set,
     * /Filter/FlateDecode, then the data, encrypted with the object's key when the document is
     * encrypted. A number of 0 or less takes the next free number. Returns the number used.
     */
    public int writeStream(int objectNumber, String dictionary, byte[] data, boolean compress) {
        if (compress) {
            java.util.zip.Deflater deflater = new java.util.zip.Deflater();
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished())
                packed.write(buffer, 0, deflater.deflate(buffer));
            deflater.end();
            data = packed.toByteArray();
        }
        objectNumber = beginObject(objectNumber);
        data = encrypt(objectNumber, data);
        write(dictionary + (compress ? "/Filter/FlateDecode" : "") + "/Length " + data.length);
        endDictionary();
        writeln("stream");
        write(data);
        writeln("");
        writeln("endstream");
        endObject();
        return objectNumber;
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
        if (!encrypted || key == null)
            return bytes;
        try {
            // the key of the object: MD5 of the file key, the object number (3 bytes) and the
            // generation 0 (2 bytes), cut to the file key's length plus 5, at most 16 bytes
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(key);
            md5.update(new byte[] { (byte) objectNumber, (byte) (objectNumber >> 8), (byte) (objectNumber >> 16), 0, 0 });
            byte[] objectKey = Arrays.copyOf(md5.digest(), Math.min(key.length + 5, 16));
            return rc4(objectKey, bytes);
        }
        catch (GeneralSecurityException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * The padding of the standard security handler, appended to passwords shorter than 32 bytes.
     */
    private static final byte[] PADDING = { (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41, (byte) 0x64,
            (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08, (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6,
            (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80, (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69,
            (byte) 0x7A };

    /**
     * The file key strings are encrypted with, null until setupEncryption.
     */
    private byte[] key;

    private byte[] ownerKey;
    private byte[] userKey;
    private int permissions;
    private int revision;

    /**
     * Prepares the standard security handler: revision 2 (40-bit RC4) or 3 (128-bit RC4), the
     * owner value from both passwords (a random one stands in for an empty owner password),
     * the file key and the user value from the user password, the permissions (P) and fileId.
     */
    public void setupEncryption(String ownerPassword, String userPassword, int permissions, int keyLength, byte[] fileId) {
        try {
            this.revision = keyLength > 40 ? 3 : 2;
            int length = keyLength > 40 ? 16 : 5;
            this.permissions = permissions;
            byte[] user = pad(userPassword);
            // without an owner password nobody may lift the restrictions: a random one is used
            byte[] owner = pad(ownerPassword == null || ownerPassword.length() == 0 ? java.util.UUID.randomUUID().toString() : ownerPassword);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // owner value (algorithm 3)
            byte[] hash = md5.digest(owner);
            if (revision == 3) {
                for (int i = 0; i < 50; i++)
                    hash = md5.digest(Arrays.copyOf(hash, length));
            }
            byte[] ownerRc4 = Arrays.copyOf(hash, length);
            ownerKey = rc4(ownerRc4, user);
            if (revision == 3) {
                for (int i = 1; i <= 19; i++)
                    ownerKey = rc4(xor(ownerRc4, i), ownerKey);
            }
            // file key (algorithm 2)
            md5.update(user);
            md5.update(ownerKey);
            md5.update(new byte[] { (byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24) });
            md5.update(fileId);
            hash = md5.digest();
            if (revision == 3) {
                for (int i = 0; i < 50; i++)
                    hash = md5.digest(Arrays.copyOf(hash, length));
            }
            key = Arrays.copyOf(hash, length);
            // user value (algorithms 4 and 5)
            if (revision == 2) {
                userKey = rc4(key, PADDING);
            }
            else {
                md5.update(PADDING);
                md5.update(fileId);
                byte[] value = rc4(key, md5.digest());
                for (int i = 1; i <= 19; i++)
                    value = rc4(xor(key, i), value);
                userKey = Arrays.copyOf(value, 32);
            }
        }
        catch (GeneralSecurityException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * Writes the /Encrypt dictionary of the standard security handler as an object; returns its
     * number.
     */
    public int writeEncryption() {
        int number = beginObject(0);
        write("/Filter/Standard/V " + (revision == 3 ? "2" : "1") + "/R " + revision + "/Length " + (key.length * 8));
        write("/O <" + toHex(ownerKey) + ">/U <" + toHex(userKey) + ">/P " + permissions);
        endDictionary();
        endObject();
        return number;
    }

    private static byte[] pad(String password) {
        byte[] bytes = PdfUtils.toBytes(password == null ? "" : password);
        byte[] padded = new byte[32];
        int n = Math.min(bytes.length, 32);
        System.arraycopy(bytes, 0, padded, 0, n);
        System.arraycopy(PADDING, 0, padded, n, 32 - n);
        return padded;
    }

    private static byte[] xor(byte[] key, int value) {
        byte[] result = new byte[key.length];
        for (int i = 0; i < key.length; i++)
            result[i] = (byte) (key[i] ^ value);
        return result;
    }

    private static byte[] rc4(byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return cipher.doFinal(data);
    }

    /**
     * Bytes as upper-case hex digits.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            hex.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0xf, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0xf, 16)));
        }
        return hex.toString();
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
        return toHex(encrypt(objectNumber, bytes));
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
     * Adds an image resource and returns its sequence number.
     */
    public int addImage(PdfImageInfo image) {
        images.add(image);
        return images.size() - 1;
    }

    public PdfImageInfo getImage(int seq) {
        return (PdfImageInfo) images.get(seq);
    }

    public int getImageCount() {
        return images.size();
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
        images = new ObjectList(PdfImageInfo.class);
        key = null;
    }
}
