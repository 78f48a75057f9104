/*
 * Holds one table cell. It has a name, a border-fill id, text direction and vertical alignment
 * strings, and paragraph and character shape ids. It also holds its column and row address and
 * spans, its size, a margin flag with four double margins, and two lists, rows and textLines.
 * Getters and setters pass values through unchanged with no checks. The two lists are created with
 * the cell and reached only through their getters.
 */
package oz.export.hwpml.model;

import oz.ObjectList;

/**
 * A table cell of an HWPX section.
 */
public class TableCell {
   public String getName() {
      return name;
   }

   /**
    * The margin flag is separate from the four margin values: setting a margin does not turn it
    * on, and it starts false.
    */
   public boolean hasMargin() {
      return margin;
   }

   public int getBorderFillId() {
      return borderFillId;
   }

   public String getTextDirection() {
      return textDirection;
   }

   public String getVertAlign() {
      return vertAlign;
   }

   /**
    * rows and textLines are fresh lists for each cell with no setter, so callers add to them in
    * place. Both are built with Object.class, and readers cast what they take out.
    */
   public ObjectList getRows() {
      return rows;
   }

   public ObjectList getTextLines() {
      return textLines;
   }

   public int getParaPrId() {
      return paraPrId;
   }

   public int getCharPrId() {
      return charPrId;
   }

   /**
    * Addresses and spans start at 0 and are never checked, so a one-column cell must be given
    * colSpan 1 explicitly or it reads 0.
    */
   public int getColAddr() {
      return colAddr;
   }

   public int getRowAddr() {
      return rowAddr;
   }

   public int getColSpan() {
      return colSpan;
   }

   public int getRowSpan() {
      return rowSpan;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   /**
    * Margins are doubles, unlike the int width and height, so fractional values are kept.
    */
   public double getMarginLeft() {
      return marginLeft;
   }

   public double getMarginRight() {
      return marginRight;
   }

   public double getMarginTop() {
      return marginTop;
   }

   public double getMarginBottom() {
      return marginBottom;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setMargin(boolean margin) {
      this.margin = margin;
   }

   public void setBorderFillId(int borderFillId) {
      this.borderFillId = borderFillId;
   }

   public void setTextDirection(String textDirection) {
      this.textDirection = textDirection;
   }

   public void setVertAlign(String vertAlign) {
      this.vertAlign = vertAlign;
   }

   public void setParaPrId(int paraPrId) {
      this.paraPrId = paraPrId;
   }

   public void setCharPrId(int charPrId) {
      this.charPrId = charPrId;
   }

   public void setColAddr(int colAddr) {
      this.colAddr = colAddr;
   }

   public void setRowAddr(int rowAddr) {
      this.rowAddr = rowAddr;
   }

   public void setColSpan(int colSpan) {
      this.colSpan = colSpan;
   }

   public void setRowSpan(int rowSpan) {
      this.rowSpan = rowSpan;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setMarginLeft(double marginLeft) {
      this.marginLeft = marginLeft;
   }

   public void setMarginRight(double marginRight) {
      this.marginRight = marginRight;
   }

   public void setMarginTop(double marginTop) {
      this.marginTop = marginTop;
   }

   public void setMarginBottom(double marginBottom) {
      this.marginBottom = marginBottom;
   }

   /**
    * Strings start empty rather than null, so a cell whose direction or alignment is never set
    * reads "".
    */
   private String name = "";
   private boolean margin;
   private int borderFillId;
   private String textDirection = "";
   private String vertAlign = "";
   private ObjectList rows = new ObjectList(Object.class);
   private ObjectList textLines = new ObjectList(Object.class);
   private int paraPrId;
   private int charPrId;
   private int colAddr;
   private int rowAddr;
   private int colSpan;
   private int rowSpan;
   private int width;
   private int height;
   private double marginLeft;
   private double marginRight;
   private double marginTop;
   private double marginBottom;
}
