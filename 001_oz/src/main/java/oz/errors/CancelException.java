package oz.errors;

/**
 * Stops the producer of a report's pages when the user cancelled the report: a page sink throws
 * it instead of dropping the pages silently. Unchecked, so it passes through the layout code.
 */
public class CancelException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CancelException() {
        super();
    }
}
