package oz.client.page;

import oz.client.Rect;

/**
 * Page layout of a report page: the printable area and the binding gutter.
 */
public class PageSetup {
   public PageSetup() {
      this(new Rect(), 0.0D, 0);
   }

   public PageSetup(Rect bounds, double gutter, int gutterMode) {
      this.bounds = bounds;
      this.gutter = gutter;
      this.gutterMode = gutterMode;
   }

   /**
    * The printable area; x and y are the page's left and top margins.
    */
   public Rect getBounds() {
      return bounds;
   }

   /**
    * Width of the binding gutter added to the left margin.
    */
   public double getGutter() {
      return gutter;
   }

   /**
    * Which pages get the gutter: 0 every page, 1 odd pages, 2 even pages.
    */
   public int getGutterMode() {
      return gutterMode;
   }

   private final Rect bounds;
   private final double gutter;
   private final int gutterMode;
}
