package oz.export.hwpml.model;

import oz.ObjectList;

/**
 * The fonts of one language group of the HWPX header.
 */
public class FontFace {
   public String getLanguage() {
      return language;
   }

   public ObjectList getFonts() {
      return fonts;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   private String language = "";
   private ObjectList fonts = new ObjectList(Object.class);
}
