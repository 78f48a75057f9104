/*
 * Holds a paragraph shape's int id, alignment string, indent, left and right margins and line
 * spacing as plain properties. None of them is checked. The alignment starts as an empty string
 * and the numbers at 0.
 */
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

   public void setId(int id) {
      this.id = id;
   }

   public void setAlign(String align) {
      this.align = align;
   }

   /**
    * A negative indent is stored as given; nothing limits the range of any value here.
    */
   public void setIndent(int indent) {
      this.indent = indent;
   }

   public void setLeftMargin(int leftMargin) {
      this.leftMargin = leftMargin;
   }

   public void setRightMargin(int rightMargin) {
      this.rightMargin = rightMargin;
   }

   public void setLineSpacing(int lineSpacing) {
      this.lineSpacing = lineSpacing;
   }

   private int id;
   private String align = "";
   private int indent;
   private int leftMargin;
   private int rightMargin;
   private int lineSpacing;
}
