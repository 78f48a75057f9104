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

   public void setCharPrId(int charPrId) {
      this.charPrId = charPrId;
   }

   public void setText(String text) {
      this.text = text;
   }

   private int charPrId;
   private String text = "";
}
