package oz.export.model;

/**
 * A dash style of the ODT export, named only.
 */
public class LabelEntry {
   public LabelEntry(String name) {
      this.name = name;
   }

   public String name;
}
