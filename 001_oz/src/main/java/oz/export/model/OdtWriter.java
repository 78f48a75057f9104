package oz.export.model;

import common.io.file.FileOutput;

/**
 * Writes an OpenDocument text (.odt) package: the styles and the content of the pages.
 */
public class OdtWriter {
   public void addImage(double width, double height, double x, double y, int value, String text, byte[] imageData) {
      throw new UnsupportedOperationException("GAP: ODT package: add image");
   }

   public void begin() {
      throw new UnsupportedOperationException("GAP: ODT package: begin");
   }

   public void beginPageStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: begin page style");
   }

   public void closeMasterPage() {
      throw new UnsupportedOperationException("GAP: ODT package: close master page");
   }

   public void endCell() {
      throw new UnsupportedOperationException("GAP: ODT package: end cell");
   }

   public void endCellStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end cell style");
   }

   public void endColumn() {
      throw new UnsupportedOperationException("GAP: ODT package: end column");
   }

   public void endColumnStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end column style");
   }

   public void endDashStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end dash style");
   }

   public void endFontFace() {
      throw new UnsupportedOperationException("GAP: ODT package: end font face");
   }

   public void endGraphicStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end graphic style");
   }

   public void endImage() {
      throw new UnsupportedOperationException("GAP: ODT package: end image");
   }

   public void endLine() {
      throw new UnsupportedOperationException("GAP: ODT package: end line");
   }

   public void endLineStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end line style");
   }

   public void endMarkerStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end marker style");
   }

   public void endMasterPage() {
      throw new UnsupportedOperationException("GAP: ODT package: end master page");
   }

   public void endPage() {
      throw new UnsupportedOperationException("GAP: ODT package: end page");
   }

   public void endPageStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end page style");
   }

   public void endParagraph() {
      throw new UnsupportedOperationException("GAP: ODT package: end paragraph");
   }

   public void endParagraphStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end paragraph style");
   }

   public void endRect() {
      throw new UnsupportedOperationException("GAP: ODT package: end rect");
   }

   public void endRectStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end rect style");
   }

   public void endRow() {
      throw new UnsupportedOperationException("GAP: ODT package: end row");
   }

   public void endRowStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end row style");
   }

   public void endSpan() {
      throw new UnsupportedOperationException("GAP: ODT package: end span");
   }

   public void endTable() {
      throw new UnsupportedOperationException("GAP: ODT package: end table");
   }

   public void endTextFrame() {
      throw new UnsupportedOperationException("GAP: ODT package: end text frame");
   }

   public void endTextStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: end text style");
   }

   public void finish() {
      throw new UnsupportedOperationException("GAP: ODT package: finish");
   }

   public void save(FileOutput fileOutput) {
      throw new UnsupportedOperationException("GAP: ODT package: save");
   }

   public void save(String path) {
      throw new UnsupportedOperationException("GAP: ODT package: save");
   }

   public void setBold(boolean _enabled) {
      throw new UnsupportedOperationException("GAP: ODT package: set bold");
   }

   public void setBorderColor(String _borderColor) {
      throw new UnsupportedOperationException("GAP: ODT package: set border color");
   }

   public void setBorderWidth(double _rotation) {
      throw new UnsupportedOperationException("GAP: ODT package: set border width");
   }

   public void setBoxBorder(boolean _visible) {
      throw new UnsupportedOperationException("GAP: ODT package: set box border");
   }

   public void setCellBorderColor(int value, String leftBorderColor) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell border color");
   }

   public void setCellBorderStyle(int value, String leftBorderStyle) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell border style");
   }

   public void setCellBorderWidth(int value, double leftBorderWidth) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell border width");
   }

   public void setCellFill(String fillColor) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell fill");
   }

   public void setCellOpacity(int opacity) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell opacity");
   }

   public void setCellPadding(int value, double leftPadding) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell padding");
   }

   public void setCellParagraphStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell paragraph style");
   }

   public void setCellStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell style");
   }

   public void setCellTextStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell text style");
   }

   public void setCellTransparent(boolean transparent) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell transparent");
   }

   public void setCellVerticalAlign(String verticalAlign) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell vertical align");
   }

   public void setCharWidth(int _quality) {
      throw new UnsupportedOperationException("GAP: ODT package: set char width");
   }

   public void setColumnSpan(int columnSpan) {
      throw new UnsupportedOperationException("GAP: ODT package: set column span");
   }

   public void setColumnStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set column style");
   }

   public void setCovered(boolean flag) {
      throw new UnsupportedOperationException("GAP: ODT package: set covered");
   }

   public void setFillColor(String _fillColor) {
      throw new UnsupportedOperationException("GAP: ODT package: set fill color");
   }

   public void setFontColor(String _color) {
      throw new UnsupportedOperationException("GAP: ODT package: set font color");
   }

   public void setFontFaceName(String _value) {
      throw new UnsupportedOperationException("GAP: ODT package: set font face name");
   }

   public void setFontName(String _label) {
      throw new UnsupportedOperationException("GAP: ODT package: set font name");
   }

   public void setFontSize(int _spacing) {
      throw new UnsupportedOperationException("GAP: ODT package: set font size");
   }

   public void setFrameGraphicStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set frame graphic style");
   }

   public void setFrameParagraphStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set frame paragraph style");
   }

   public void setFrameTextStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set frame text style");
   }

   public void setGraphicStyleName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set graphic style name");
   }

   public void setHorizontalAlign(String _fontName) {
      throw new UnsupportedOperationException("GAP: ODT package: set horizontal align");
   }

   public void setImageGraphicStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set image graphic style");
   }

   public void setInset(int value, double _paddingLeft) {
      throw new UnsupportedOperationException("GAP: ODT package: set inset");
   }

   public void setItalic(boolean _bold) {
      throw new UnsupportedOperationException("GAP: ODT package: set italic");
   }

   public void setLetterSpacing(double _scale) {
      throw new UnsupportedOperationException("GAP: ODT package: set letter spacing");
   }

   public void setLineHeight(double lineHeight) {
      throw new UnsupportedOperationException("GAP: ODT package: set line height");
   }

   public void setLineStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set line style");
   }

   public void setLineStyleName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set line style name");
   }

   public void setMargin(int value, double marginLeft) {
      throw new UnsupportedOperationException("GAP: ODT package: set margin");
   }

   public void setMarkerEnd(String _alignment) {
      throw new UnsupportedOperationException("GAP: ODT package: set marker end");
   }

   public void setMarkerStart(String _fontStyle) {
      throw new UnsupportedOperationException("GAP: ODT package: set marker start");
   }

   public void setMasterPageName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set master page name");
   }

   public void setOpacity(int _opacity) {
      throw new UnsupportedOperationException("GAP: ODT package: set opacity");
   }

   public void setOrientation(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set orientation");
   }

   public void setPadding(int value, double _x) {
      throw new UnsupportedOperationException("GAP: ODT package: set padding");
   }

   public void setPageHeight(double value) {
      throw new UnsupportedOperationException("GAP: ODT package: set page height");
   }

   public void setPageLayoutName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set page layout name");
   }

   public void setPageStyleName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set page style name");
   }

   public void setPageWidth(double value) {
      throw new UnsupportedOperationException("GAP: ODT package: set page width");
   }

   public void setParagraphStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set paragraph style");
   }

   public void setParagraphStyleName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set paragraph style name");
   }

   public void setRectFill(String fillColor) {
      throw new UnsupportedOperationException("GAP: ODT package: set rect fill");
   }

   public void setRectStroke(String strokeColor) {
      throw new UnsupportedOperationException("GAP: ODT package: set rect stroke");
   }

   public void setRectStrokeWidth(double strokeWidth) {
      throw new UnsupportedOperationException("GAP: ODT package: set rect stroke width");
   }

   public void setRectStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set rect style");
   }

   public void setRectStyleName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set rect style name");
   }

   public void setRectTransparent(boolean transparent) {
      throw new UnsupportedOperationException("GAP: ODT package: set rect transparent");
   }

   public void setRowSpan(int rowSpan) {
      throw new UnsupportedOperationException("GAP: ODT package: set row span");
   }

   public void setRowStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set row style");
   }

   public void setShadow(boolean _locked) {
      throw new UnsupportedOperationException("GAP: ODT package: set shadow");
   }

   public void setSpanStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set span style");
   }

   public void setSplitPages(boolean splitPages) {
      throw new UnsupportedOperationException("GAP: ODT package: set split pages");
   }

   public void setStrikeout(boolean _underline) {
      throw new UnsupportedOperationException("GAP: ODT package: set strikeout");
   }

   public void setStrokeColor(String _color) {
      throw new UnsupportedOperationException("GAP: ODT package: set stroke color");
   }

   public void setStrokeDash(String _fontFamily) {
      throw new UnsupportedOperationException("GAP: ODT package: set stroke dash");
   }

   public void setStrokeLinecap(String _fontSize) {
      throw new UnsupportedOperationException("GAP: ODT package: set stroke linecap");
   }

   public void setStrokeStyle(String _style) {
      throw new UnsupportedOperationException("GAP: ODT package: set stroke style");
   }

   public void setStrokeWidth(double _lineWidth) {
      throw new UnsupportedOperationException("GAP: ODT package: set stroke width");
   }

   public void setTextAlign(String align) {
      throw new UnsupportedOperationException("GAP: ODT package: set text align");
   }

   public void setTextIndent(double indent) {
      throw new UnsupportedOperationException("GAP: ODT package: set text indent");
   }

   public void setTextStyleName(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: set text style name");
   }

   public void setTransparent(boolean _filled) {
      throw new UnsupportedOperationException("GAP: ODT package: set transparent");
   }

   public void setUnderline(boolean _italic) {
      throw new UnsupportedOperationException("GAP: ODT package: set underline");
   }

   public void setVerticalAlign(String _text) {
      throw new UnsupportedOperationException("GAP: ODT package: set vertical align");
   }

   public void startCell() {
      throw new UnsupportedOperationException("GAP: ODT package: start cell");
   }

   public void startCellParagraph() {
      throw new UnsupportedOperationException("GAP: ODT package: start cell paragraph");
   }

   public void startCellStyle(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: start cell style");
   }

   public void startColumn() {
      throw new UnsupportedOperationException("GAP: ODT package: start column");
   }

   public void startColumnStyle(String text, double _ratio) {
      throw new UnsupportedOperationException("GAP: ODT package: start column style");
   }

   public void startDashStyle(String name) {
      throw new UnsupportedOperationException("GAP: ODT package: start dash style");
   }

   public void startFontFace() {
      throw new UnsupportedOperationException("GAP: ODT package: start font face");
   }

   public void startFrameParagraph() {
      throw new UnsupportedOperationException("GAP: ODT package: start frame paragraph");
   }

   public void startGraphicStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: start graphic style");
   }

   public void startLine(double boundaryX, double boundaryY, double boundaryX2, double value, int value2, boolean flag) {
      throw new UnsupportedOperationException("GAP: ODT package: start line");
   }

   public void startLineStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: start line style");
   }

   public void startMarkerStyle(String name) {
      throw new UnsupportedOperationException("GAP: ODT package: start marker style");
   }

   public void startMasterPage() {
      throw new UnsupportedOperationException("GAP: ODT package: start master page");
   }

   public void startParagraphStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: start paragraph style");
   }

   public void startRect(double width, double height, double x, double y, int value) {
      throw new UnsupportedOperationException("GAP: ODT package: start rect");
   }

   public void startRectStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: start rect style");
   }

   public void startRow() {
      throw new UnsupportedOperationException("GAP: ODT package: start row");
   }

   public void startRowStyle(String text, double _amount) {
      throw new UnsupportedOperationException("GAP: ODT package: start row style");
   }

   public void startSpan() {
      throw new UnsupportedOperationException("GAP: ODT package: start span");
   }

   public void startTable(double width, double height, double x, double y, int value, String text) {
      throw new UnsupportedOperationException("GAP: ODT package: start table");
   }

   public void startTableStyle(String text, String align, double width) {
      throw new UnsupportedOperationException("GAP: ODT package: start table style");
   }

   public void startTextFrame(double width, double height, double boundaryX, double boundaryY, int value) {
      throw new UnsupportedOperationException("GAP: ODT package: start text frame");
   }

   public void startTextStyle() {
      throw new UnsupportedOperationException("GAP: ODT package: start text style");
   }

   public void writeCellText(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: write cell text");
   }

   public void writeFrameText(String text) {
      throw new UnsupportedOperationException("GAP: ODT package: write frame text");
   }

   public void writeSpanText(String processedContent) {
      throw new UnsupportedOperationException("GAP: ODT package: write span text");
   }

   public void setCellName(String name) {
      throw new UnsupportedOperationException("GAP: ODT package: set cell name");
   }

}
