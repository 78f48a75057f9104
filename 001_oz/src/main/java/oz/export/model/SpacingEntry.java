package oz.export.model;

/**
 * A table style of the ODT export: id, alignment and width.
 */
public class SpacingEntry {
   public SpacingEntry(int id, String align, double width) {
      this.id = id;
      this.align = align;
      this.width = width;
   }

   public int id;
   /** ODT table alignment */
   public String align;
   public double width;
}
