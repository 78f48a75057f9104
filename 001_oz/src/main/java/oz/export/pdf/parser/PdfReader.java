package oz.export.pdf.parser;

import oz.export.stream.ByteBuffer2;

/**
 * Reads a PDF file from bytes, opening an encrypted file with a password.
 */
public class PdfReader {
    private ByteBuffer2 stream;
    private String password;
    private PdfDocument document;

    public PdfReader(ByteBuffer2 stream, String password) {
        this.stream = stream;
        this.password = password;
    }

    /**
     * Reads the file; getDocument gives the result.
     */
    public void read() {
        throw new UnsupportedOperationException("GAP: parse the PDF file (header, xref tables and streams, trailer, objects; decrypt with the password) into the catalog and page tree");
    }

    /**
     * The document read, null before read.
     */
    public PdfDocument getDocument() {
        return document;
    }
}
