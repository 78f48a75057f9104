package oz.viewer.error;

/**
 * Failure of the viewer outside a report, such as writing a document's init data.
 */
public class ViewerException extends RuntimeException {
    public ViewerException(String message) {
        super(message);
    }

    public ViewerException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
