package common.error;

/**
 * Thrown when an export cannot go on.
 */
public class ExportException extends RuntimeException {
   public ExportException(String message) {
      super(message);
   }
}
