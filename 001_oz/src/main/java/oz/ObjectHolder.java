package oz;

/**
 * A mutable object reference, used where a method hands an object back through a parameter.
 */
public class ObjectHolder {
   public ObjectHolder(Object value) {
      this.value = value;
   }

   public Object value;
}
