/*
 * Holds the values of one table cell style as public fields: an id, a border flag, border widths,
 * colours and line styles for each side, paddings for each side, a fill colour, a vertical
 * alignment, a transparency flag and an opacity. The constructor copies each argument into its
 * matching field and checks none of them, so callers may read or change any field afterwards.
 */
package oz.export.model;

/**
 * A table cell style of the ODT export.
 */
public class CellStyle {
   /**
    * Each group of four runs left, right, top, bottom, and the border styles come last, after
    * transparent and opacity, so positional calls must keep this order.
    */
   public CellStyle(int id, boolean hasBorder, double leftBorderWidth, double rightBorderWidth, double topBorderWidth, double bottomBorderWidth, double leftPadding, double rightPadding, double topPadding, double bottomPadding, String leftBorderColor, String rightBorderColor, String topBorderColor, String bottomBorderColor, String fillColor, String verticalAlign, boolean transparent, int opacity, String leftBorderStyle, String rightBorderStyle, String topBorderStyle, String bottomBorderStyle) {
      this.id = id;
      this.hasBorder = hasBorder;
      this.leftBorderWidth = leftBorderWidth;
      this.rightBorderWidth = rightBorderWidth;
      this.topBorderWidth = topBorderWidth;
      this.bottomBorderWidth = bottomBorderWidth;
      this.leftPadding = leftPadding;
      this.rightPadding = rightPadding;
      this.topPadding = topPadding;
      this.bottomPadding = bottomPadding;
      this.leftBorderColor = leftBorderColor;
      this.rightBorderColor = rightBorderColor;
      this.topBorderColor = topBorderColor;
      this.bottomBorderColor = bottomBorderColor;
      this.fillColor = fillColor;
      this.verticalAlign = verticalAlign;
      this.transparent = transparent;
      this.opacity = opacity;
      this.leftBorderStyle = leftBorderStyle;
      this.rightBorderStyle = rightBorderStyle;
      this.topBorderStyle = topBorderStyle;
      this.bottomBorderStyle = bottomBorderStyle;
   }

   /**
    * Nothing here keeps ids unique.
    */
   public int id;
   public boolean hasBorder;
   public double leftBorderWidth;
   public double rightBorderWidth;
   public double topBorderWidth;
   public double bottomBorderWidth;
   public double leftPadding;
   public double rightPadding;
   public double topPadding;
   public double bottomPadding;
   public String leftBorderColor;
   public String rightBorderColor;
   public String topBorderColor;
   public String bottomBorderColor;
   /**
    * The fill colour is stored alongside the transparent flag; this class does not make either one
    * override the other.
    */
   public String fillColor;
   public String verticalAlign;
   public boolean transparent;
   /**
    * Stored as given, with no range check.
    */
   public int opacity;
   public String leftBorderStyle;
   public String rightBorderStyle;
   public String topBorderStyle;
   public String bottomBorderStyle;
}
