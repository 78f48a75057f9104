package oz.client;

/**
 * A rectangle in double coordinates, given by its top-left corner and size.
 */
public class Rect {
   public Rect() {
   }

   public Rect(double x, double y, double width, double height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public Rect(Rect source) {
      this(source.x, source.y, source.width, source.height);
      this.left = source.left;
      this.top = source.top;
      this.right = source.right;
      this.bottom = source.bottom;
   }

   public double x;
   public double y;
   public double width;
   public double height;

   /**
    * Amounts per side, where a Rect holds insets or margins rather than a position and size.
    */
   public double left;
   public double top;
   public double right;
   public double bottom;

   /**
    * Moves the top-left corner in by left and top and shrinks the size by both amounts of each
    * axis: 0,0,100,50 inset by 5 on every side gives 5,5,90,40.
    */
   public void inset(double left, double top, double right, double bottom) {
      x += left;
      y += top;
      width -= left + right;
      height -= top + bottom;
   }

   public double getWidth() {
      return width;
   }

   public double getHeight() {
      return height;
   }

    // ---- members the exporters use ----
    public double height() {
        return height;
    }

    public double width() {
        return width;
    }

}
