/*
 * Wraps a PDF name without its slash. Equality and hash compare only the text, so separately built
 * names with the same text find the same dictionary entry.
 */
package oz.export.pdf.parser;

/**
 * A PDF name, such as /Pages, kept without its slash.
 */
public class PdfName extends PdfObject {
    private String name;

    public PdfName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PdfName && ((PdfName) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        // Puts the slash back for display, so new PdfName("Pages") prints as /Pages.
        return "/" + name;
    }
}
