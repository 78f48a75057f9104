/*
 * Holds one paragraph style as six public int fields, all set by the constructor in its argument
 * order and free to be changed afterwards.
 */
package oz.export.hwpml;

/**
 * A paragraph style of the HWPX document.
 */
public class ParaStyle {
   public ParaStyle(int id, int lineSpacing, int alignment, int leftMargin, int rightMargin, int indent) {
      this.id = id;
      this.lineSpacing = lineSpacing;
      this.alignment = alignment;
      this.leftMargin = leftMargin;
      this.rightMargin = rightMargin;
      this.indent = indent;
   }

   public int id;
   public int lineSpacing;
   public int alignment;
   public int leftMargin;
   public int rightMargin;
   public int indent;
}
