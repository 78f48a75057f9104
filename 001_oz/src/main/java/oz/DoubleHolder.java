package oz;

/**
 * A mutable double, used where a method hands a second result back through a parameter.
 */
public class DoubleHolder {
   public DoubleHolder(double value) {
      this.value = value;
   }

   public double value;
}
