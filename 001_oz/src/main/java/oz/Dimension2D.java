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
}
