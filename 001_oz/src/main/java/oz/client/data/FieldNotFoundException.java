package oz.client.data;

/**
 * A field name that the data set does not have. Unchecked: callers catch it where they can go on.
 */
public class FieldNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FieldNotFoundException(String message) {
        super(message);
    }

    /**
     * The message the error was raised with, for the error log.
     */
    public String GetErrorMessageSuper() {
        return getMessage();
    }
}
