package oz.export.model;

/**
 * A rectangle style of the ODT export: fill, stroke and transparency.
 */
public class DashEntry {
   public DashEntry(int id, String fillColor, String strokeColor, double strokeWidth, boolean transparent) {
      this.id = id;
      this.fillColor = fillColor;
      this.strokeColor = strokeColor;
      this.strokeWidth = strokeWidth;
      this.transparent = transparent;
   }

   public int id;
   public String fillColor;
   public String strokeColor;
   public double strokeWidth;
   public boolean transparent;
}
