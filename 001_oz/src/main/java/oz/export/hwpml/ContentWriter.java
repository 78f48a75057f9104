package oz.export.hwpml;

/**
 * Builds the content of an HWPX document: text boxes, tables, pictures, lines and shapes, and the style tables.
 */
public class ContentWriter {
   public void addCellTextLine(String weathers) {
      throw new UnsupportedOperationException("GAP: HWPX content: add cell text line");
   }

   public void addPicture(int xPt, int yPt, int wPt, int hPt, String imgPath, byte[] image, boolean flag, int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: add picture");
   }

   public void addTextLine(String content) {
      throw new UnsupportedOperationException("GAP: HWPX content: add text line");
   }

   public void beginBorderFill() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin border fill");
   }

   public void beginCell(int value, int value2, int value3, int value4, int row, int col) {
      throw new UnsupportedOperationException("GAP: HWPX content: begin cell");
   }

   public void beginCellParagraph() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin cell paragraph");
   }

   public void beginCharShape() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin char shape");
   }

   public void beginCircle() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin circle");
   }

   public void beginEllipse() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin ellipse");
   }

   public void beginFont() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin font");
   }

   public void beginFontFace() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin font face");
   }

   public void beginLine(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: begin line");
   }

   public void beginParaShape() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin para shape");
   }

   public void beginParagraph() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin paragraph");
   }

   public void beginRect() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin rect");
   }

   public void beginRun() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin run");
   }

   public void beginTable(int xPt, int yPt, int wPt, int hPt, int numRows, int numCols, int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: begin table");
   }

   public void beginTextBox() {
      throw new UnsupportedOperationException("GAP: HWPX content: begin text box");
   }

   public void endBorderFill() {
      throw new UnsupportedOperationException("GAP: HWPX content: end border fill");
   }

   public void endCell() {
      throw new UnsupportedOperationException("GAP: HWPX content: end cell");
   }

   public void endCharShape() {
      throw new UnsupportedOperationException("GAP: HWPX content: end char shape");
   }

   public void endCircle() {
      throw new UnsupportedOperationException("GAP: HWPX content: end circle");
   }

   public void endEllipse() {
      throw new UnsupportedOperationException("GAP: HWPX content: end ellipse");
   }

   public void endFont() {
      throw new UnsupportedOperationException("GAP: HWPX content: end font");
   }

   public void endFontFace() {
      throw new UnsupportedOperationException("GAP: HWPX content: end font face");
   }

   public void endLine() {
      throw new UnsupportedOperationException("GAP: HWPX content: end line");
   }

   public void endParaShape() {
      throw new UnsupportedOperationException("GAP: HWPX content: end para shape");
   }

   public void endParagraph() {
      throw new UnsupportedOperationException("GAP: HWPX content: end paragraph");
   }

   public void endPicture() {
      throw new UnsupportedOperationException("GAP: HWPX content: end picture");
   }

   public void endRect() {
      throw new UnsupportedOperationException("GAP: HWPX content: end rect");
   }

   public void endRun() {
      throw new UnsupportedOperationException("GAP: HWPX content: end run");
   }

   public void endTable() {
      throw new UnsupportedOperationException("GAP: HWPX content: end table");
   }

   public void endTextBox() {
      throw new UnsupportedOperationException("GAP: HWPX content: end text box");
   }

   public void setArcType(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set arc type");
   }

   public void setBackSlash(boolean backSlashDiagonal) {
      throw new UnsupportedOperationException("GAP: HWPX content: set back slash");
   }

   public void setBorderEffect(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPX content: set border effect");
   }

   public void setBorderFillBaseColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set border fill base color");
   }

   public void setBorderFillId(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set border fill id");
   }

   public void setBottomBorderColor(String bottomW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set bottom border color");
   }

   public void setBottomBorderType(String bottomC) {
      throw new UnsupportedOperationException("GAP: HWPX content: set bottom border type");
   }

   public void setBottomLineColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set bottom line color");
   }

   public void setBottomLineType(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set bottom line type");
   }

   public void setBottomLineWidth(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set bottom line width");
   }

   public void setBottomMargin(double bottom) {
      throw new UnsupportedOperationException("GAP: HWPX content: set bottom margin");
   }

   public void setCellBorderFill(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell border fill");
   }

   public void setCellBottomMargin(double bottom) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell bottom margin");
   }

   public void setCellCharShape(int cellStyle) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell char shape");
   }

   public void setCellLeftMargin(double left) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell left margin");
   }

   public void setCellMarginEnabled(boolean needsMargins) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell margin enabled");
   }

   public void setCellParaShape(int alignment) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell para shape");
   }

   public void setCellRightMargin(double right) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell right margin");
   }

   public void setCellTextDirection(String vertText1) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell text direction");
   }

   public void setCellTopMargin(double top) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell top margin");
   }

   public void setCellVerticalAlign(String alignText1) {
      throw new UnsupportedOperationException("GAP: HWPX content: set cell vertical align");
   }

   public void setCharBold(boolean bold) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char bold");
   }

   public void setCharBorderFillId(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char border fill id");
   }

   public void setCharColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char color");
   }

   public void setCharHeight(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char height");
   }

   public void setCharItalic(boolean italic) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char italic");
   }

   public void setCharShapeId(int id) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char shape id");
   }

   public void setCharStrikeout(boolean strikeout) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char strikeout");
   }

   public void setCharUnderline(boolean underline) {
      throw new UnsupportedOperationException("GAP: HWPX content: set char underline");
   }

   public void setCircleFillColor(String fillColor) {
      throw new UnsupportedOperationException("GAP: HWPX content: set circle fill color");
   }

   public void setCircleId(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set circle id");
   }

   public void setCircleLineColor(String lineColor) {
      throw new UnsupportedOperationException("GAP: HWPX content: set circle line color");
   }

   public void setCircleLineWidth(int lineWeight) {
      throw new UnsupportedOperationException("GAP: HWPX content: set circle line width");
   }

   public void setCirclePosition(int xPt, int yPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set circle position");
   }

   public void setCircleSize(int wPt, int hPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set circle size");
   }

   public void setCircleTransparent(boolean hasFill) {
      throw new UnsupportedOperationException("GAP: HWPX content: set circle transparent");
   }

   public void setClipBottom(double clipBottom) {
      throw new UnsupportedOperationException("GAP: HWPX content: set clip bottom");
   }

   public void setClipLeft(double clipLeft) {
      throw new UnsupportedOperationException("GAP: HWPX content: set clip left");
   }

   public void setClipRight(double clipRight) {
      throw new UnsupportedOperationException("GAP: HWPX content: set clip right");
   }

   public void setClipTop(double clipTop) {
      throw new UnsupportedOperationException("GAP: HWPX content: set clip top");
   }

   public void setColumnSpan(int columnSpan) {
      throw new UnsupportedOperationException("GAP: HWPX content: set column span");
   }

   public void setEllipseDashed(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse dashed");
   }

   public void setEllipseHeight(int hPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse height");
   }

   public void setEllipseId(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse id");
   }

   public void setEllipseLineColor(String lineColor) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse line color");
   }

   public void setEllipseLineWidth(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse line width");
   }

   public void setEllipsePosition(int xPt, int yPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse position");
   }

   public void setEllipseWidth(int wPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse width");
   }

   public void setFaceColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set face color");
   }

   public void setFillAlpha(int fillType) {
      throw new UnsupportedOperationException("GAP: HWPX content: set fill alpha");
   }

   public void setFillColor(String bgCol) {
      throw new UnsupportedOperationException("GAP: HWPX content: set fill color");
   }

   public void setFillHatchColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set fill hatch color");
   }

   public void setFillHatchEnabled(boolean hatchEnabled) {
      throw new UnsupportedOperationException("GAP: HWPX content: set fill hatch enabled");
   }

   public void setFillHatchStyle(int hatchStyle) {
      throw new UnsupportedOperationException("GAP: HWPX content: set fill hatch style");
   }

   public void setFirstInRow(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPX content: set first in row");
   }

   public void setFontFaceLanguage(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set font face language");
   }

   public void setFontId(int j) {
      throw new UnsupportedOperationException("GAP: HWPX content: set font id");
   }

   public void setFontName(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set font name");
   }

   public void setHangulFontRef(int fontIndex) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hangul font ref");
   }

   public void setHangulRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hangul ratio");
   }

   public void setHangulSpacing(int v) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hangul spacing");
   }

   public void setHanjaFontRef(int fontIndex) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hanja font ref");
   }

   public void setHanjaRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hanja ratio");
   }

   public void setHanjaSpacing(int v) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hanja spacing");
   }

   public void setInTable(boolean totalPage) {
      throw new UnsupportedOperationException("GAP: HWPX content: set in table");
   }

   public void setJapaneseFontRef(int fontIndex) {
      throw new UnsupportedOperationException("GAP: HWPX content: set japanese font ref");
   }

   public void setJapaneseRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set japanese ratio");
   }

   public void setJapaneseSpacing(int v) {
      throw new UnsupportedOperationException("GAP: HWPX content: set japanese spacing");
   }

   public void setLatinFontRef(int fontIndex) {
      throw new UnsupportedOperationException("GAP: HWPX content: set latin font ref");
   }

   public void setLatinRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set latin ratio");
   }

   public void setLatinSpacing(int v) {
      throw new UnsupportedOperationException("GAP: HWPX content: set latin spacing");
   }

   public void setLeftBorderColor(String leftW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set left border color");
   }

   public void setLeftBorderType(String leftC) {
      throw new UnsupportedOperationException("GAP: HWPX content: set left border type");
   }

   public void setLeftLineColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set left line color");
   }

   public void setLeftLineType(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set left line type");
   }

   public void setLeftLineWidth(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set left line width");
   }

   public void setLeftMargin(double left) {
      throw new UnsupportedOperationException("GAP: HWPX content: set left margin");
   }

   public void setLineColor(String lineColor) {
      throw new UnsupportedOperationException("GAP: HWPX content: set line color");
   }

   public void setLineDash(String styleStr) {
      throw new UnsupportedOperationException("GAP: HWPX content: set line dash");
   }

   public void setLinePosition(int xPt, int yPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set line position");
   }

   public void setLineSize(int wPt, int hPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set line size");
   }

   public void setLineSpacing(int lineSpacing) {
      throw new UnsupportedOperationException("GAP: HWPX content: set line spacing");
   }

   public void setLineWidth(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set line width");
   }

   public void setNoBorder(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPX content: set no border");
   }

   public void setOtherFontRef(int fontIndex) {
      throw new UnsupportedOperationException("GAP: HWPX content: set other font ref");
   }

   public void setOtherRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set other ratio");
   }

   public void setOtherSpacing(int v) {
      throw new UnsupportedOperationException("GAP: HWPX content: set other spacing");
   }

   public void setParaAlign(String paraAlign) {
      throw new UnsupportedOperationException("GAP: HWPX content: set para align");
   }

   public void setParaIndent(int indent) {
      throw new UnsupportedOperationException("GAP: HWPX content: set para indent");
   }

   public void setParaLeftMargin(int leftMargin) {
      throw new UnsupportedOperationException("GAP: HWPX content: set para left margin");
   }

   public void setParaRightMargin(int rightMargin) {
      throw new UnsupportedOperationException("GAP: HWPX content: set para right margin");
   }

   public void setParaShapeId(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set para shape id");
   }

   public void setParagraphShape(int nodeLineHeight) {
      throw new UnsupportedOperationException("GAP: HWPX content: set paragraph shape");
   }

   public void setPictureBorderEffect(boolean hasBorder) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture border effect");
   }

   public void setPictureBottomBorderColor(String bottomW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture bottom border color");
   }

   public void setPictureBottomBorderType(String bottomS) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture bottom border type");
   }

   public void setPictureLeftBorderColor(String leftW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture left border color");
   }

   public void setPictureLeftBorderType(String leftS) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture left border type");
   }

   public void setPictureNoBorder(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture no border");
   }

   public void setPictureRightBorderColor(String rightW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture right border color");
   }

   public void setPictureRightBorderType(String rightS) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture right border type");
   }

   public void setPictureSize(int neww, int newh) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture size");
   }

   public void setPictureTopBorderColor(String topW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture top border color");
   }

   public void setPictureTopBorderType(String topS) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture top border type");
   }

   public void setPictureX(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture x");
   }

   public void setRectFillColor(String fillColor) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect fill color");
   }

   public void setRectId(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect id");
   }

   public void setRectLineColor(String lineColor) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect line color");
   }

   public void setRectLineWidth(int lineWidth) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect line width");
   }

   public void setRectPosition(int xPt, int yPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect position");
   }

   public void setRectRoundRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect round ratio");
   }

   public void setRectSize(int wPt, int hPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect size");
   }

   public void setRectTransparent(boolean transparent) {
      throw new UnsupportedOperationException("GAP: HWPX content: set rect transparent");
   }

   public void setRightBorderColor(String rightW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set right border color");
   }

   public void setRightBorderType(String rightC) {
      throw new UnsupportedOperationException("GAP: HWPX content: set right border type");
   }

   public void setRightLineColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set right line color");
   }

   public void setRightLineType(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set right line type");
   }

   public void setRightLineWidth(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set right line width");
   }

   public void setRightMargin(double right) {
      throw new UnsupportedOperationException("GAP: HWPX content: set right margin");
   }

   public void setRowSpan(int rowSpan) {
      throw new UnsupportedOperationException("GAP: HWPX content: set row span");
   }

   public void setRunCharShape(int styleIdx) {
      throw new UnsupportedOperationException("GAP: HWPX content: set run char shape");
   }

   public void setRunText(String nodeContent) {
      throw new UnsupportedOperationException("GAP: HWPX content: set run text");
   }

   public void setSlash(boolean slashDiagonal) {
      throw new UnsupportedOperationException("GAP: HWPX content: set slash");
   }

   public void setSymbolFontRef(int fontIndex) {
      throw new UnsupportedOperationException("GAP: HWPX content: set symbol font ref");
   }

   public void setSymbolRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set symbol ratio");
   }

   public void setSymbolSpacing(int v) {
      throw new UnsupportedOperationException("GAP: HWPX content: set symbol spacing");
   }

   public void setTextBoxCharShape(int styleIdx) {
      throw new UnsupportedOperationException("GAP: HWPX content: set text box char shape");
   }

   public void setTextBoxId(int value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set text box id");
   }

   public void setTextBoxParaShape(int lineHeight) {
      throw new UnsupportedOperationException("GAP: HWPX content: set text box para shape");
   }

   public void setTextBoxPosition(int xPt, int editTop) {
      throw new UnsupportedOperationException("GAP: HWPX content: set text box position");
   }

   public void setTextBoxSize(int wPt, int hPt) {
      throw new UnsupportedOperationException("GAP: HWPX content: set text box size");
   }

   public void setTextDirection(String vertText) {
      throw new UnsupportedOperationException("GAP: HWPX content: set text direction");
   }

   public void setTopBorderColor(String topW) {
      throw new UnsupportedOperationException("GAP: HWPX content: set top border color");
   }

   public void setTopBorderType(String topC) {
      throw new UnsupportedOperationException("GAP: HWPX content: set top border type");
   }

   public void setTopLineColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set top line color");
   }

   public void setTopLineType(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set top line type");
   }

   public void setTopLineWidth(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set top line width");
   }

   public void setTopMargin(double top) {
      throw new UnsupportedOperationException("GAP: HWPX content: set top margin");
   }

   public void setTransparentFill(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPX content: set transparent fill");
   }

   public void setUserFontRef(int fontIndex) {
      throw new UnsupportedOperationException("GAP: HWPX content: set user font ref");
   }

   public void setUserRatio(int ratio) {
      throw new UnsupportedOperationException("GAP: HWPX content: set user ratio");
   }

   public void setUserSpacing(int v) {
      throw new UnsupportedOperationException("GAP: HWPX content: set user spacing");
   }

   public void setVerticalAlign(String alignText) {
      throw new UnsupportedOperationException("GAP: HWPX content: set vertical align");
   }

   public void setBottomBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set bottom border width");
   }

   public void setLeftBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set left border width");
   }

   public void setPictureBottomBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture bottom border width");
   }

   public void setPictureLeftBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture left border width");
   }

   public void setPictureRightBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture right border width");
   }

   public void setPictureTopBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set picture top border width");
   }

   public void setRightBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set right border width");
   }

   public void setTopBorderWidth(double value) {
      throw new UnsupportedOperationException("GAP: HWPX content: set top border width");
   }

   public void setArcEnd(double endAngle) {
      throw new UnsupportedOperationException("GAP: HWPX content: set arc end");
   }

   public void setArcStart(double startAngle) {
      throw new UnsupportedOperationException("GAP: HWPX content: set arc start");
   }

   public void setEllipseLineEnd(int lineEnd) {
      throw new UnsupportedOperationException("GAP: HWPX content: set ellipse line end");
   }

   public void setHatchColor(String text) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hatch color");
   }

   public void setHatchEnabled(boolean flag) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hatch enabled");
   }

   public void setHatchStyle(int hatchStyle) {
      throw new UnsupportedOperationException("GAP: HWPX content: set hatch style");
   }

   public void setLineEnd(int lineEnd) {
      throw new UnsupportedOperationException("GAP: HWPX content: set line end");
   }

}
