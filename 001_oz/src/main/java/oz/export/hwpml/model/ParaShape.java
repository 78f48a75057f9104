package oz.export.hwpml.model;

/**
 * A paragraph shape of the HWPX header.
 */
public class ParaShape {
   public int getId() {
      return id;
   }

   public String getAlign() {
      return align;
   }

   public int getIndent() {
      return indent;
   }

   public int getLeftMargin() {
      return leftMargin;
   }

   public int getRightMargin() {
      return rightMargin;
   }

   public int getLineSpacing() {
      return lineSpacing;
   }

   private int id;
   private String align = "";
   private int indent;
   private int leftMargin;
   private int rightMargin;
   private int lineSpacing;
}
