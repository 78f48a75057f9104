package core.error;

/**
 * Unchecked error raised when data cannot be read at the requested place, e.g. a stream that ends
 * before the value asked for.
 */
public class DataSetIndexException extends RuntimeException {
   public DataSetIndexException(String message) {
      super(message);
   }

   /**
    * The message the error was raised with, for the error log.
    */
   public String GetErrorMessageSuper() {
      return getMessage();
   }
}
