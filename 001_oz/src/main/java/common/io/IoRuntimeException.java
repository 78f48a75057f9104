package common.io;

import java.io.IOException;

/**
 * Carries an IOException through code whose signature declares no checked exception.
 */
public class IoRuntimeException extends RuntimeException {
   public IoRuntimeException(IOException cause) {
      super(cause);
   }

   /**
    * Carries any failure of an encoder or decoder.
    */
   public IoRuntimeException(Throwable cause) {
      super(cause);
   }
}
