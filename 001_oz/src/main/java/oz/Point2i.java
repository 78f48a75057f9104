package oz;

/**
 * A point with int coordinates.
 */
public class Point2i {
   public Point2i() {
   }

   public Point2i(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public int x;
   public int y;
}
