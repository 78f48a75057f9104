package oz.client.data;

/**
 * A row of a data set that cannot be reached (outside the rows of its source). Unchecked: callers catch it where they can go on.
 */
public class DataSetRowException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataSetRowException(String message) {
        super(message);
    }

    /**
     * The message the error was raised with, for the error log.
     */
    public String GetErrorMessageSuper() {
        return getMessage();
    }
}
