package oz.export.pdf.parser;

/**
 * A value read from a PDF file: dictionary, array, number, name, string, rectangle ...
 */
public class PdfObject {
}
