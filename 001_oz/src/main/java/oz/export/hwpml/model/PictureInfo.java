/*
 * Holds what is needed to place one picture: its binary item id, z-order, size, top and horizontal
 * positions and four clip edges. Its border is described by two flags (no border, single line),
 * end coordinates, and four sides that each have a colour, a style string and a double width.
 * Getters and setters pass values through unchanged with no checks. Nothing keeps the border flags
 * and the per-side values consistent with each other, so whoever fills the object decides which of
 * them hold. Strings start empty, numbers at 0 and flags false.
 */
package oz.export.hwpml.model;

/**
 * A picture of an HWPX section, with its border lines.
 */
public class PictureInfo {
   public int getZOrder() {
      return zOrder;
   }

   /**
    * Id of the picture's binary item.
    */
   public String getBinaryItemId() {
      return binaryItemId;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public int getTop() {
      return top;
   }

   /**
    * horizontalPosition and horizontalPositionOnly are independent ints; setting one leaves the
    * other unchanged.
    */
   public int getHorizontalPosition() {
      return horizontalPosition;
   }

   public int getHorizontalPositionOnly() {
      return horizontalPositionOnly;
   }

   /**
    * The four clip edges are independent ints that default to 0. None is checked against width or
    * height, so a clip larger than the picture is stored as given.
    */
   public int getClipLeft() {
      return clipLeft;
   }

   public int getClipRight() {
      return clipRight;
   }

   public int getClipTop() {
      return clipTop;
   }

   public int getClipBottom() {
      return clipBottom;
   }

   /**
    * Only a flag; setting it changes no offset or position field here.
    */
   public boolean isOffsetAdjusted() {
      return offsetAdjusted;
   }

   /**
    * noBorder and simpleLine are separate flags, and no setter clears the other, so both may read
    * true at once.
    */
   public boolean isNoBorder() {
      return noBorder;
   }

   /**
    * True when the border is one line from the top-left to the bottom-right corner.
    */
   public boolean isSimpleLine() {
      return simpleLine;
   }

   /**
    * endX and endY are plain ints starting at 0, kept apart from width and height, so setting the
    * size does not move them.
    */
   public int getEndX() {
      return endX;
   }

   public int getEndY() {
      return endY;
   }

   /**
    * Each side has a colour string and a style string, both empty until set, and a double width,
    * so a width like 0.12 keeps its fraction.
    */
   public String getTopColor() {
      return topColor;
   }

   public String getTopStyle() {
      return topStyle;
   }

   public double getTopWidth() {
      return topWidth;
   }

   public String getBottomColor() {
      return bottomColor;
   }

   public String getBottomStyle() {
      return bottomStyle;
   }

   public double getBottomWidth() {
      return bottomWidth;
   }

   public String getLeftColor() {
      return leftColor;
   }

   public String getLeftStyle() {
      return leftStyle;
   }

   public double getLeftWidth() {
      return leftWidth;
   }

   public String getRightColor() {
      return rightColor;
   }

   public String getRightStyle() {
      return rightStyle;
   }

   public double getRightWidth() {
      return rightWidth;
   }

   public void setZOrder(int zOrder) {
      this.zOrder = zOrder;
   }

   public void setBinaryItemId(String binaryItemId) {
      this.binaryItemId = binaryItemId;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setTop(int top) {
      this.top = top;
   }

   public void setHorizontalPosition(int horizontalPosition) {
      this.horizontalPosition = horizontalPosition;
   }

   public void setHorizontalPositionOnly(int horizontalPositionOnly) {
      this.horizontalPositionOnly = horizontalPositionOnly;
   }

   public void setClipLeft(int clipLeft) {
      this.clipLeft = clipLeft;
   }

   public void setClipRight(int clipRight) {
      this.clipRight = clipRight;
   }

   public void setClipTop(int clipTop) {
      this.clipTop = clipTop;
   }

   public void setClipBottom(int clipBottom) {
      this.clipBottom = clipBottom;
   }

   public void setOffsetAdjusted(boolean offsetAdjusted) {
      this.offsetAdjusted = offsetAdjusted;
   }

   public void setNoBorder(boolean noBorder) {
      this.noBorder = noBorder;
   }

   public void setSimpleLine(boolean simpleLine) {
      this.simpleLine = simpleLine;
   }

   public void setEndX(int endX) {
      this.endX = endX;
   }

   public void setEndY(int endY) {
      this.endY = endY;
   }

   public void setTopColor(String topColor) {
      this.topColor = topColor;
   }

   public void setTopStyle(String topStyle) {
      this.topStyle = topStyle;
   }

   public void setTopWidth(double topWidth) {
      this.topWidth = topWidth;
   }

   public void setBottomColor(String bottomColor) {
      this.bottomColor = bottomColor;
   }

   public void setBottomStyle(String bottomStyle) {
      this.bottomStyle = bottomStyle;
   }

   public void setBottomWidth(double bottomWidth) {
      this.bottomWidth = bottomWidth;
   }

   public void setLeftColor(String leftColor) {
      this.leftColor = leftColor;
   }

   public void setLeftStyle(String leftStyle) {
      this.leftStyle = leftStyle;
   }

   public void setLeftWidth(double leftWidth) {
      this.leftWidth = leftWidth;
   }

   public void setRightColor(String rightColor) {
      this.rightColor = rightColor;
   }

   public void setRightStyle(String rightStyle) {
      this.rightStyle = rightStyle;
   }

   public void setRightWidth(double rightWidth) {
      this.rightWidth = rightWidth;
   }

   private int zOrder;
   /**
    * The binary item id is a String, empty until set, unlike the int ids elsewhere in these
    * shapes.
    */
   private String binaryItemId = "";
   private int width;
   private int height;
   private int top;
   private int horizontalPosition;
   private int horizontalPositionOnly;
   private int clipLeft;
   private int clipRight;
   private int clipTop;
   private int clipBottom;
   private boolean offsetAdjusted;
   private boolean noBorder;
   private boolean simpleLine;
   private int endX;
   private int endY;
   private String topColor = "";
   private String topStyle = "";
   private double topWidth;
   private String bottomColor = "";
   private String bottomStyle = "";
   private double bottomWidth;
   private String leftColor = "";
   private String leftStyle = "";
   private double leftWidth;
   private String rightColor = "";
   private String rightStyle = "";
   private double rightWidth;
}
