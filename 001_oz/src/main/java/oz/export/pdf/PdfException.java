/*
 * Error subclass carrying a message; catch (Exception) misses it.
 */
package oz.export.pdf;

public class PdfException extends Error{
    public PdfException(String msg) {
        super(msg);
    }
}
