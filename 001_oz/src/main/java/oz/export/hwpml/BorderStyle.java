package oz.export.hwpml;

/**
 * A border style of the HWPX document: the line kind, width and colour of each side and the fill.
 */
public class BorderStyle {
   public BorderStyle(int id, double leftWidth, double topWidth, double rightWidth, double bottomWidth, int faceColor,
         int leftColor, int topColor, int rightColor, int bottomColor, boolean slashDiagonal, boolean transparent) {
      this.id = id;
      this.leftWidth = leftWidth;
      this.topWidth = topWidth;
      this.rightWidth = rightWidth;
      this.bottomWidth = bottomWidth;
      this.faceColor = faceColor;
      this.leftColor = leftColor;
      this.topColor = topColor;
      this.rightColor = rightColor;
      this.bottomColor = bottomColor;
      this.slashDiagonal = slashDiagonal;
      this.transparent = transparent;
   }

   public BorderStyle(int id, double leftWidth, double topWidth, double rightWidth, double bottomWidth, int faceColor,
         int leftColor, int topColor, int rightColor, int bottomColor, boolean slashDiagonal, boolean transparent,
         boolean backSlashDiagonal, String leftType, String topType, String rightType, String bottomType, int rotation,
         String verticalAlign, boolean hatchEnabled, int hatchStyle, int hatchColor) {
      this(id, leftWidth, topWidth, rightWidth, bottomWidth, faceColor, leftColor, topColor, rightColor, bottomColor,
            slashDiagonal, transparent);
      this.backSlashDiagonal = backSlashDiagonal;
      this.leftType = leftType;
      this.topType = topType;
      this.rightType = rightType;
      this.bottomType = bottomType;
      this.rotation = rotation;
      this.verticalAlign = verticalAlign;
      this.hatchEnabled = hatchEnabled;
      this.hatchStyle = hatchStyle;
      this.hatchColor = hatchColor;
   }

   public int id;
   /** border widths in millimetres */
   public double leftWidth;
   public double topWidth;
   public double rightWidth;
   public double bottomWidth;
   /** RGB fill colour */
   public int faceColor;
   /** RGB border colours */
   public int leftColor;
   public int topColor;
   public int rightColor;
   public int bottomColor;
   public boolean slashDiagonal;
   public boolean backSlashDiagonal;
   /** true when the area is not filled */
   public boolean transparent;
   /** border line kinds, e.g. "solid" */
   public String leftType = "solid";
   public String topType = "solid";
   public String rightType = "solid";
   public String bottomType = "solid";
   public int rotation;
   public String verticalAlign = "";
   public boolean hatchEnabled;
   public int hatchStyle;
   /** RGB hatch colour */
   public int hatchColor;
   /** index of the fill image; -1 for none */
   public int fillImageIndex = -1;
}
