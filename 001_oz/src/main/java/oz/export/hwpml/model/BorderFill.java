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

   private int id;
   private boolean slash;
   private boolean backSlash;
   private int slashCounter;
   private int backSlashCounter;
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
