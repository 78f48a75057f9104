package oz.export.model;

/**
 * A marker style of the ODT export, named only.
 */
public class FontEntry {
   public FontEntry(String name) {
      this.name = name;
   }

   public String name;
}
