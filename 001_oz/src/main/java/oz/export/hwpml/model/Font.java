/*
 * Pairs a font's int id with its face name; the name starts as an empty string, and both are set
 * and read with no checks.
 */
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

   public void setId(int id) {
      this.id = id;
   }

   public void setFace(String face) {
      this.face = face;
   }

   private int id;
   private String face = "";
}
