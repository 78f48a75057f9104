package oz.export.hwpml.model;

/**
 * One border line of a picture of an HWPX section: a line with a line style.
 */
public class SimpleLine extends LineShape {
   public String getStyle() {
      return style;
   }

   public void setStyle(String style) {
      this.style = style;
   }

   private String style = "";
}
