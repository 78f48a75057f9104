/*
 * Holds the settings of one border fill: an id, a type, width and colour for each of the four
 * sides, slash flags and counters, a diagonal colour, a fill colour, gradation values and a hatch.
 * Every field is private and read through its getter; most have a matching setter, and nothing
 * checks or converts what is set. String fields start empty and numbers at zero, so a fill read
 * before it is set up gives empty types and colours and zero widths; the hatch starts at -1 with a
 * colour of "#000000".
 */
package oz.export.hwpml.model;

/**
 * A border fill of the HWPX header: the borders of each side and the fill.
 */
public class BorderFill {
   public int getId() {
      return id;
   }

   public boolean hasSlash() {
      return slash;
   }

   public boolean hasBackSlash() {
      return backSlash;
   }

   /**
    * The counters start at zero and are returned as stored.
    */
   public int getSlashCounter() {
      return slashCounter;
   }

   public int getBackSlashCounter() {
      return backSlashCounter;
   }

   public String getLeftBorderType() {
      return leftBorderType;
   }

   public double getLeftBorderWidth() {
      return leftBorderWidth;
   }

   public String getLeftBorderColor() {
      return leftBorderColor;
   }

   public String getRightBorderType() {
      return rightBorderType;
   }

   public double getRightBorderWidth() {
      return rightBorderWidth;
   }

   public String getRightBorderColor() {
      return rightBorderColor;
   }

   public String getTopBorderType() {
      return topBorderType;
   }

   public double getTopBorderWidth() {
      return topBorderWidth;
   }

   public String getTopBorderColor() {
      return topBorderColor;
   }

   public String getBottomBorderType() {
      return bottomBorderType;
   }

   public double getBottomBorderWidth() {
      return bottomBorderWidth;
   }

   public String getBottomBorderColor() {
      return bottomBorderColor;
   }

   public String getDiagonalColor() {
      return diagonalColor;
   }

   public String getFillColor() {
      return fillColor;
   }

   public boolean isGradation() {
      return gradation;
   }

   public int getGradationKind() {
      return gradationKind;
   }

   public String getGradationColor() {
      return gradationColor;
   }

   /**
    * Stores the id as given; nothing here keeps ids unique among fills, so that is left to the
    * caller.
    */
   public void setId(int id) {
      this.id = id;
   }

   public void setSlash(boolean slash) {
      this.slash = slash;
   }

   public void setBackSlash(boolean backSlash) {
      this.backSlash = backSlash;
   }

   /**
    * The type string is stored unchanged, null included, and the getter returns whatever was last
    * set.
    */
   public void setLeftBorderType(String leftBorderType) {
      this.leftBorderType = leftBorderType;
   }

   /**
    * Widths are kept as doubles, with no rounding or range check here.
    */
   public void setLeftBorderWidth(double leftBorderWidth) {
      this.leftBorderWidth = leftBorderWidth;
   }

   public void setLeftBorderColor(String leftBorderColor) {
      this.leftBorderColor = leftBorderColor;
   }

   public void setRightBorderType(String rightBorderType) {
      this.rightBorderType = rightBorderType;
   }

   public void setRightBorderWidth(double rightBorderWidth) {
      this.rightBorderWidth = rightBorderWidth;
   }

   public void setRightBorderColor(String rightBorderColor) {
      this.rightBorderColor = rightBorderColor;
   }

   public void setTopBorderType(String topBorderType) {
      this.topBorderType = topBorderType;
   }

   public void setTopBorderWidth(double topBorderWidth) {
      this.topBorderWidth = topBorderWidth;
   }

   public void setTopBorderColor(String topBorderColor) {
      this.topBorderColor = topBorderColor;
   }

   public void setBottomBorderType(String bottomBorderType) {
      this.bottomBorderType = bottomBorderType;
   }

   public void setBottomBorderWidth(double bottomBorderWidth) {
      this.bottomBorderWidth = bottomBorderWidth;
   }

   public void setBottomBorderColor(String bottomBorderColor) {
      this.bottomBorderColor = bottomBorderColor;
   }

   public void setDiagonalColor(String diagonalColor) {
      this.diagonalColor = diagonalColor;
   }

   /**
    * The fill colour is kept as the string passed; a fresh fill reports an empty string.
    */
   public void setFillColor(String fillColor) {
      this.fillColor = fillColor;
   }

   /**
    * Hatch pattern over the fill; -1 for none.
    */
   public int getHatchStyle() {
      return hatchStyle;
   }

   /**
    * Any int is accepted; setting -1 returns the fill to having no hatch.
    */
   public void setHatchStyle(int hatchStyle) {
      this.hatchStyle = hatchStyle;
   }

   public String getHatchColor() {
      return hatchColor;
   }

   public void setHatchColor(String hatchColor) {
      this.hatchColor = hatchColor;
   }

   private int hatchStyle = -1;
   /**
    * A default hatch colour, so a hatch style set without a colour still reads as "#000000" rather
    * than empty.
    */
   private String hatchColor = "#000000";
   private int id;
   private boolean slash;
   private boolean backSlash;
   private int slashCounter;
   private int backSlashCounter;
   /**
    * Side types and colours start as "" rather than null, so callers can read them from a fresh
    * fill without a null check.
    */
   private String leftBorderType = "";
   private double leftBorderWidth;
   private String leftBorderColor = "";
   private String rightBorderType = "";
   private double rightBorderWidth;
   private String rightBorderColor = "";
   private String topBorderType = "";
   private double topBorderWidth;
   private String topBorderColor = "";
   private String bottomBorderType = "";
   private double bottomBorderWidth;
   private String bottomBorderColor = "";
   private String diagonalColor = "";
   private String fillColor = "";
   private boolean gradation;
   private int gradationKind;
   private String gradationColor = "";
}
