package oz.client;

/**
 * A point, or a pair of horizontal and vertical amounts, in double coordinates.
 */
public class Point2 {
   public Point2() {
   }

   public Point2(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public double x;
   public double y;

   public void set(double x, double y) {
      this.x = x;
      this.y = y;
   }

   /**
    * A copy of other.
    */
   public Point2(Point2 other) {
      this(other.x, other.y);
   }

    // ---- members the exporters use ----
    public double height;
    public double width;
}
