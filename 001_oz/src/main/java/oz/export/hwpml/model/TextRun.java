package oz.export.hwpml.model;

/**
 * A run of text in one character shape of an HWPX section.
 */
public class TextRun {
   public int getCharPrId() {
      return charPrId;
   }

   public String getText() {
      return text;
   }

   private int charPrId;
   private String text = "";
}
