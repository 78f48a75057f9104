package common.io;

import java.io.IOException;

/**
 * Carries an IOException through code whose signature declares no checked exception.
 */
public class IoRuntimeException extends RuntimeException {
   public IoRuntimeException(IOException cause) {
      super(cause);
   }
}
