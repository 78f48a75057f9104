package oz.core.eval;

/**
 * A value of a data set that cannot be read. Unchecked: callers catch it where they can go on.
 */
public class DataAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataAccessException(String message) {
        super(message);
    }

    /**
     * The message the error was raised with, for the error log.
     */
    public String GetErrorMessageSuper() {
        return getMessage();
    }
}
