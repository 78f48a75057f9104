package oz.client.shape;

import oz.ObjectList;
import oz.client.page.PageSetup;

/**
 * A laid-out report page: its shapes in drawing order and its page setup.
 */
public class Page {
   public Page(PageSetup setup) {
      this.setup = setup;
      shapes = new ObjectList(Shape.class);
   }

   public PageSetup getSetup() {
      return setup;
   }

   public ObjectList getShapes() {
      return shapes;
   }

   public void addShape(Shape shape) {
      shapes.add(shape);
   }

   /** 1-based page number, given when the page is passed on for output */
   public int number;
   /** true when the page's content is to be merged onto another report's pages */
   public boolean merged;

   private final PageSetup setup;
   private final ObjectList shapes;
}
