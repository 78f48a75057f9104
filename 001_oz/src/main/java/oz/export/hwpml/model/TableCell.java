package oz.export.hwpml.model;

import oz.ObjectList;

/**
 * A table cell of an HWPX section.
 */
public class TableCell {
   public String getName() {
      return name;
   }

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
