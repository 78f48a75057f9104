package oz.export.model;

/**
 * A paragraph style of the ODT export: id, alignment, line height and indent.
 */
public class ParagraphStyle {
   public ParagraphStyle(int id, String align, double lineHeight, double indent) {
      this.id = id;
      this.align = align;
      this.lineHeight = lineHeight;
      this.indent = indent;
   }

   public int id;
   /** ODT text alignment */
   public String align;
   public double lineHeight;
   public double indent;
}
