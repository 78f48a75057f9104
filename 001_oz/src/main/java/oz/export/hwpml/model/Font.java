package oz.export.hwpml.model;

/**
 * A font of the HWPX header.
 */
public class Font {
   public int getId() {
      return id;
   }

   public String getFace() {
      return face;
   }

   private int id;
   private String face = "";
}
