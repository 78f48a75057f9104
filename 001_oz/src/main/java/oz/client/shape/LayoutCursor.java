package oz.client.shape;

/**
 * Fill position of a report node while its items are laid out: y is where the next item goes,
 * bottom the lowest edge used so far.
 */
public class LayoutCursor {
   public double getY() {
      return y;
   }

   public void setY(double y) {
      this.y = y;
      this.bottom = Math.max(this.bottom, y);
   }

   public double getBottom() {
      return bottom;
   }

   private double y;
   private double bottom;
}
