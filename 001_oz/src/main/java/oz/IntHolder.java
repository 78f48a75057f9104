package oz;

/**
 * A mutable int, used where a method hands a second result back through a parameter.
 */
public class IntHolder {
   public IntHolder(int value) {
      this.value = value;
   }

   public int value;
}
