package core.error;

/**
 * Unchecked error raised when data cannot be read at the requested place, e.g. a stream that ends
 * before the value asked for.
 */
public class DataSetIndexException extends RuntimeException {
   public DataSetIndexException(Throwable cause) {
      super(cause == null ? null : cause.getMessage(), cause);
   }

   public DataSetIndexException(Throwable cause, String message) {
      super(message, cause);
   }

   public DataSetIndexException(String message) {
      super(message);
   }

   /**
    * The message the error was raised with, for the error log.
    */
   public String GetErrorMessageSuper() {
      return getMessage();
   }

   /**
    * Writes the stack trace of e to the error stream.
    */
   public static void printStackTrace_Debug(Throwable e) {
      if (e != null)
         e.printStackTrace();
   }
}
