package oz;

/**
 * A mutable boolean, used where a method hands a flag back through a parameter or several
 * objects share one flag.
 */
public class BoolHolder {
   public BoolHolder(boolean value) {
      this.value = value;
   }

   public boolean get() {
      return value;
   }

   public boolean value;
}
