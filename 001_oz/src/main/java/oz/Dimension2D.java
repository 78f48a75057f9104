package oz;

/**
 * An int width and height, or a horizontal and vertical amount.
 */
public class Dimension2D {
   public Dimension2D(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public int width;
   public int height;

   /**
    * A size of 0 by 0.
    */
   public Dimension2D() {
      this(0, 0);
   }

   /**
    * The difference of this size and other, per axis.
    */
   public Dimension2D minus(Dimension2D other) {
      return new Dimension2D(width - other.width, height - other.height);
   }
}
