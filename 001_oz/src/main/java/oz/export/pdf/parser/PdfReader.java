package oz.export.pdf.parser;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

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
        // PDFBox parses the file and opens it with the password; its pages come with their
        // inherited entries resolved, so the tree is given as one node over every page
        byte[] data = java.util.Arrays.copyOf(stream.getBuffer(), stream.getLength());
        try (PDDocument file = Loader.loadPDF(data, password == null ? "" : password)) {
            PdfDictionary pages = new PdfDictionary();
            PdfDictionary kids = new PdfDictionary();
            for (PDPage item : file.getPages()) {
                PDRectangle box = item.getMediaBox();
                PdfDictionary page = new PdfDictionary();
                page.put(PdfNames.MediaBox, new PdfRectangle(new PdfNumber(box.getLowerLeftX()), new PdfNumber(box.getLowerLeftY()), new PdfNumber(box.getUpperRightX()),
                        new PdfNumber(box.getUpperRightY())));
                page.put(PdfNames.Rotate, new PdfNumber(item.getRotation()));
                page.put(PdfNames.Parent, pages);
                kids.addItem(page);
            }
            pages.put(PdfNames.Kids, kids);
            PdfDictionary catalog = new PdfDictionary();
            catalog.put(PdfNames.Pages, pages);
            document = new PdfDocument(catalog);
        }
        catch (IOException e) {
            throw new oz.export.pdf.PdfException(e.getMessage());
        }
    }

    /**
     * The document read, null before read.
     */
    public PdfDocument getDocument() {
        return document;
    }
}
