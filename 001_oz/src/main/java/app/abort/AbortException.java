package app.abort;

/**
 * Stops a running export or print job: thrown when an error must end the job instead of being
 * shown and skipped. Unchecked, so it passes through code that does not expect it.
 */
public class AbortException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AbortException(String message) {
        super(message);
    }
}
