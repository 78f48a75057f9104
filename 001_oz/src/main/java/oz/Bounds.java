package oz;

/**
 * An int rectangle given by its edges. The right and bottom edges are exclusive, so width is
 * right - left.
 */
public class Bounds {
   public Bounds() {
   }

   public Bounds(Bounds source) {
      left = source.left;
      top = source.top;
      right = source.right;
      bottom = source.bottom;
   }

   public int width() {
      return right - left;
   }

   public int height() {
      return bottom - top;
   }

   /**
    * The empty rectangle at the centre point, so left and top give the centre's x and y.
    * Halves use integer division.
    */
   public Bounds center() {
      Bounds c = new Bounds();
      c.left = c.right = left + width() / 2;
      c.top = c.bottom = top + height() / 2;
      return c;
   }

   /**
    * Moves the rectangle so that its top-left corner is at x, y, keeping its size.
    */
   public void moveTo(int x, int y) {
      right += x - left;
      bottom += y - top;
      left = x;
      top = y;
   }

   /**
    * Shrinks the rectangle by d.width on the left and right and by d.height on the top and bottom.
    */
   public void inset(Dimension2D d) {
      left += d.width;
      right -= d.width;
      top += d.height;
      bottom -= d.height;
   }

   public int left;
   public int top;
   public int right;
   public int bottom;

   /**
    * Match figures filled by the input-mask renderer (Segment.render): the number of text
    * characters taken, and the filled share of mask and of literal slots in thousandths.
    */
   public int count;
   public int maskRatio;
   public int literalRatio;

   /**
    * The rectangle of the edges left, top, right and bottom.
    */
   public Bounds(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   /** in a page layout: the padding counts around the pages and the gap counts between them */
   public int paddingX;
   public int paddingY;
   public int gapX;
   public int gapY;

   /**
    * The rectangle r as edges.
    */
   public Bounds(java.awt.Rectangle r) {
      this(r.x, r.y, r.x + r.width, r.y + r.height);
   }

   /**
    * The rectangle at origin with the given size.
    */
   public Bounds(Point2i origin, Dimension2D size) {
      this(origin.x, origin.y, origin.x + size.width, origin.y + size.height);
   }

   /**
    * Width and height.
    */
   public Dimension2D getSize() {
      return new Dimension2D(width(), height());
   }
}
