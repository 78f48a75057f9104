package oz.client.shape;

/**
 * An element placed on a report page, at a position relative to the page's printable area.
 */
public class Shape {
   public double getX() {
      return x;
   }

   public void setX(double x) {
      this.x = x;
   }

   public double getY() {
      return y;
   }

   public void setY(double y) {
      this.y = y;
   }

   private double x;
   private double y;
}
