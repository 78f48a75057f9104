package oz.export.hwpml;

import java.util.LinkedHashMap;
import java.util.Map;

import oz.ObjectList;
import oz.export.hwpml.model.BorderFill;
import oz.export.hwpml.model.CharShape;
import oz.export.hwpml.model.DocumentInfo;
import oz.export.hwpml.model.EllipseShape;
import oz.export.hwpml.model.Font;
import oz.export.hwpml.model.FontFace;
import oz.export.hwpml.model.ParaShape;
import oz.export.hwpml.model.PictureInfo;
import oz.export.hwpml.model.RectShape;
import oz.export.hwpml.model.SimpleLine;
import oz.export.hwpml.model.TableCell;
import oz.export.hwpml.model.TableInfo;
import oz.export.hwpml.model.TableRow;
import oz.export.hwpml.model.TextRun;
import oz.export.hwpml2.ConnectorWriter;
import oz.export.hwpml2.EllipseWriter;
import oz.export.hwpml2.LineShapeWriter;
import oz.export.hwpml2.PictureWriter;
import oz.export.hwpml2.RectWriter;
import oz.export.hwpml2.TableCellWriter;
import oz.export.hwpml2.TableWriter;
import oz.export.stream.BinaryStream;

/**
 * Builds the content of an HWPX document: text boxes, tables, pictures, lines and shapes, and the style tables.
 * <p>
 * ShapeWriter drives it with begin / set / end calls. A begin makes the object (the model of
 * oz.export.hwpml.model), the setters fill the open object and its end files it: the style tables
 * (font faces, border fills, paragraph and character shapes) go into the DocumentInfo the header
 * part is written from, the body objects are written at once, in the order they end, into the
 * section stream (each inside the paragraph run its caller keeps open). Sizes and positions come
 * in HWP units (1/100 point) unless a setter says otherwise; colours as "#RRGGBB"; text is markup
 * already, a tab written as &lt;TAB/&gt;. Pictures are kept as the document's binary items.
 */
public class ContentWriter {
   /**
    * A writer of body objects into section and of style tables into document.
    */
   public ContentWriter(BinaryStream section, DocumentInfo document) {
      this.section = section;
      this.document = document;
   }

   /** the stream the body objects are written to */
   protected BinaryStream section;
   /** the style tables of the document */
   protected final DocumentInfo document;
   /** the binary items (pictures) by item id, in the order they were added */
   private final Map<String, byte[]> binaryItems = new LinkedHashMap<String, byte[]>();

   /**
    * Writes the body objects from now on to section.
    */
   public void setSection(BinaryStream section) {
      this.section = section;
   }

   public DocumentInfo getDocumentInfo() {
      return document;
   }

   /**
    * The pictures of the document by binary item id ("image1", ...), in the order they came.
    */
   public Map<String, byte[]> getBinaryItems() {
      return binaryItems;
   }

   // ---- the objects under construction ----
   private FontFace fontFace;
   private Font font;
   private BorderFill borderFill;
   private ParaShape paraShape;
   private CharShape charShape;
   private RectShape box;
   /** the text lines of the open text box or cell, and its paragraph and character shape */
   private final ObjectList lines = new ObjectList(String.class);
   private int paraPrId;
   private int charPrId;
   /** the four sides of the open text box or picture: width (points), colour, kind */
   private final double[] sideWidths = new double[4];
   private final String[] sideColors = new String[4];
   private final String[] sideTypes = new String[4];
   private boolean noBorder;
   private boolean borderEffect;
   private EllipseShape ellipse;
   private SimpleLine line;
   /** whether the open ellipse's outline is dashed */
   private boolean ellipseDashed;
   private PictureInfo picture;
   private byte[] pictureData;
   private TableInfo table;
   private final ObjectList cells = new ObjectList(TableCell.class);
   private TableCell cell;
   private TableRow paragraph;
   private TextRun run;
   /** stacking order of the body objects, counted over the document */
   private int zOrder;
   /** the id of the object under construction */
   private int objectId;

   private static final int LEFT = 0, RIGHT = 1, TOP = 2, BOTTOM = 3;

   // ---- the style tables ----

   public void beginFontFace() {
      fontFace = new FontFace();
   }

   public void setFontFaceLanguage(String text) {
      fontFace.setLanguage(text);
   }

   public void beginFont() {
      font = new Font();
   }

   public void setFontId(int j) {
      font.setId(j);
   }

   public void setFontName(String text) {
      font.setFace(text);
   }

   public void endFont() {
      fontFace.getFonts().add(font);
      font = null;
   }

   public void endFontFace() {
      document.getFontFaces().add(fontFace);
      fontFace = null;
   }

   /**
    * A border fill: every side a thin solid black line until set, no fill.
    */
   public void beginBorderFill() {
      borderFill = new BorderFill();
      borderFill.setLeftBorderType("NONE");
      borderFill.setRightBorderType("NONE");
      borderFill.setTopBorderType("NONE");
      borderFill.setBottomBorderType("NONE");
      borderFill.setLeftBorderWidth(0.1);
      borderFill.setRightBorderWidth(0.1);
      borderFill.setTopBorderWidth(0.1);
      borderFill.setBottomBorderWidth(0.1);
      borderFill.setLeftBorderColor("#000000");
      borderFill.setRightBorderColor("#000000");
      borderFill.setTopBorderColor("#000000");
      borderFill.setBottomBorderColor("#000000");
      borderFill.setDiagonalColor("#000000");
   }

   public void setBorderFillId(int value) {
      borderFill.setId(value);
   }

   /**
    * The colour of the diagonals.
    */
   public void setBorderFillBaseColor(String text) {
      borderFill.setDiagonalColor(text);
   }

   public void setLeftLineType(String text) {
      borderFill.setLeftBorderType(text);
   }

   public void setLeftLineWidth(String text) {
      borderFill.setLeftBorderWidth(Double.parseDouble(text));
   }

   public void setLeftLineColor(String text) {
      borderFill.setLeftBorderColor(text);
   }

   public void setRightLineType(String text) {
      borderFill.setRightBorderType(text);
   }

   public void setRightLineWidth(String text) {
      borderFill.setRightBorderWidth(Double.parseDouble(text));
   }

   public void setRightLineColor(String text) {
      borderFill.setRightBorderColor(text);
   }

   public void setTopLineType(String text) {
      borderFill.setTopBorderType(text);
   }

   public void setTopLineWidth(String text) {
      borderFill.setTopBorderWidth(Double.parseDouble(text));
   }

   public void setTopLineColor(String text) {
      borderFill.setTopBorderColor(text);
   }

   public void setBottomLineType(String text) {
      borderFill.setBottomBorderType(text);
   }

   public void setBottomLineWidth(String text) {
      borderFill.setBottomBorderWidth(Double.parseDouble(text));
   }

   public void setBottomLineColor(String text) {
      borderFill.setBottomBorderColor(text);
   }

   public void setSlash(boolean slashDiagonal) {
      borderFill.setSlash(slashDiagonal);
   }

   public void setBackSlash(boolean backSlashDiagonal) {
      borderFill.setBackSlash(backSlashDiagonal);
   }

   /**
    * The fill colour of a cell's border fill; a border fill without one is not filled.
    */
   public void setFaceColor(String text) {
      borderFill.setFillColor(text);
   }

   /**
    * The hatch of a border fill: with hatching on, the fill colour goes to the hatch and the
    * pattern; the border fill's own colour stays its fill.
    */
   public void setFillHatchStyle(int hatchStyle) {
      borderFill.setHatchStyle(hatchStyle);
   }

   public void setFillHatchEnabled(boolean hatchEnabled) {
      if (!hatchEnabled)
         borderFill.setHatchStyle(-1);
   }

   public void setFillHatchColor(String text) {
      borderFill.setHatchColor(text);
   }

   /**
    * Files the border fill. A border fill of an id already filed is the same entry written again
    * (the styles of several page writers), so it is filed once.
    */
   public void endBorderFill() {
      ObjectList fills = document.getBorderFills();
      boolean known = false;
      for (int i = 0; i < fills.size() && !known; i++)
         known = ((BorderFill) fills.get(i)).getId() == borderFill.getId();
      if (!known)
         fills.add(borderFill);
      borderFill = null;
   }

   public void beginParaShape() {
      paraShape = new ParaShape();
   }

   public void setParaShapeId(int value) {
      paraShape.setId(value);
   }

   public void setParaAlign(String paraAlign) {
      paraShape.setAlign(paraAlign.length() == 0 ? "JUSTIFY" : paraAlign);
   }

   public void setLineSpacing(int lineSpacing) {
      paraShape.setLineSpacing(lineSpacing);
   }

   public void setParaIndent(int indent) {
      paraShape.setIndent(indent);
   }

   public void setParaLeftMargin(int leftMargin) {
      paraShape.setLeftMargin(leftMargin);
   }

   public void setParaRightMargin(int rightMargin) {
      paraShape.setRightMargin(rightMargin);
   }

   public void endParaShape() {
      document.getParaShapes().add(paraShape);
      paraShape = null;
   }

   public void beginCharShape() {
      charShape = new CharShape();
   }

   public void setCharShapeId(int id) {
      charShape.setId(id);
   }

   /**
    * Size in HWP units: 1000 for 10-point text.
    */
   public void setCharHeight(int value) {
      charShape.setHeight(value);
   }

   public void setCharColor(String text) {
      charShape.setTextColor(text);
   }

   public void setCharBorderFillId(int value) {
      charShape.setBorderFillId(value);
   }

   public void setHangulFontRef(int fontIndex) {
      charShape.setFontRefHangul(fontIndex);
   }

   public void setLatinFontRef(int fontIndex) {
      charShape.setFontRefLatin(fontIndex);
   }

   public void setHanjaFontRef(int fontIndex) {
      charShape.setFontRefHanja(fontIndex);
   }

   public void setJapaneseFontRef(int fontIndex) {
      charShape.setFontRefJapanese(fontIndex);
   }

   public void setOtherFontRef(int fontIndex) {
      charShape.setFontRefOther(fontIndex);
   }

   public void setSymbolFontRef(int fontIndex) {
      charShape.setFontRefSymbol(fontIndex);
   }

   public void setUserFontRef(int fontIndex) {
      charShape.setFontRefUser(fontIndex);
   }

   public void setHangulRatio(int ratio) {
      charShape.setRatioHangul(ratio);
   }

   public void setLatinRatio(int ratio) {
      charShape.setRatioLatin(ratio);
   }

   public void setHanjaRatio(int ratio) {
      charShape.setRatioHanja(ratio);
   }

   public void setJapaneseRatio(int ratio) {
      charShape.setRatioJapanese(ratio);
   }

   public void setOtherRatio(int ratio) {
      charShape.setRatioOther(ratio);
   }

   public void setSymbolRatio(int ratio) {
      charShape.setRatioSymbol(ratio);
   }

   public void setUserRatio(int ratio) {
      charShape.setRatioUser(ratio);
   }

   public void setHangulSpacing(int v) {
      charShape.setSpacingHangul(v);
   }

   public void setLatinSpacing(int v) {
      charShape.setSpacingLatin(v);
   }

   public void setHanjaSpacing(int v) {
      charShape.setSpacingHanja(v);
   }

   public void setJapaneseSpacing(int v) {
      charShape.setSpacingJapanese(v);
   }

   public void setOtherSpacing(int v) {
      charShape.setSpacingOther(v);
   }

   public void setSymbolSpacing(int v) {
      charShape.setSpacingSymbol(v);
   }

   public void setUserSpacing(int v) {
      charShape.setSpacingUser(v);
   }

   public void setCharBold(boolean bold) {
      charShape.setBold(bold);
   }

   public void setCharItalic(boolean italic) {
      charShape.setItalic(italic);
   }

   public void setCharUnderline(boolean underline) {
      charShape.setUnderline(underline);
   }

   public void setCharStrikeout(boolean strikeout) {
      charShape.setStrikeout(strikeout);
   }

   public void endCharShape() {
      document.getCharShapes().add(charShape);
      charShape = null;
   }

   // ---- text boxes and rectangles ----

   public void beginTextBox() {
      beginBox(true);
   }

   public void beginRect() {
      beginBox(false);
   }

   private void beginBox(boolean text) {
      box = new RectShape();
      box.setText(text);
      box.setZOrder(zOrder++);
      lines.clear();
      paraPrId = 0;
      charPrId = 0;
      noBorder = false;
      borderEffect = false;
      for (int i = 0; i < 4; i++) {
         sideWidths[i] = 0.0;
         sideColors[i] = "#000000";
         sideTypes[i] = "SOLID";
      }
   }

   public void setTextBoxId(int value) {
      objectId = value;
   }

   public void setRectId(int value) {
      objectId = value;
   }

   public void setTextBoxPosition(int xPt, int editTop) {
      box.setOffset(xPt, editTop);
   }

   public void setRectPosition(int xPt, int yPt) {
      box.setOffset(xPt, yPt);
   }

   public void setTextBoxSize(int wPt, int hPt) {
      box.setSize(wPt, hPt);
   }

   public void setRectSize(int wPt, int hPt) {
      box.setSize(wPt, hPt);
   }

   /**
    * The paragraph shape of the box's text lines.
    */
   public void setTextBoxParaShape(int lineHeight) {
      paraPrId = lineHeight;
   }

   /**
    * The character shape of the box's text lines.
    */
   public void setTextBoxCharShape(int styleIdx) {
      charPrId = styleIdx;
   }

   public void setTransparentFill(boolean flag) {
      box.setTransparent(flag);
   }

   public void setFillColor(String bgCol) {
      box.setFillColor(bgCol);
   }

   /**
    * Opacity of the box's fill, 0 to 255.
    */
   public void setFillAlpha(int fillType) {
      box.setAlpha(fillType);
   }

   public void setHatchEnabled(boolean flag) {
      if (!flag && box != null)
         box.setHatchStyle(-1);
   }

   public void setHatchColor(String text) {
      box.setHatchColor(text);
   }

   /**
    * The hatch of the open text box; a cell's fill (its hatch included) is its border fill.
    */
   public void setHatchStyle(int hatchStyle) {
      if (box != null && cell == null)
         box.setHatchStyle(hatchStyle);
   }

   public void setRectFillColor(String fillColor) {
      box.setFillColor(fillColor);
   }

   public void setRectLineColor(String lineColor) {
      box.setLineColor(lineColor);
   }

   public void setRectTransparent(boolean transparent) {
      box.setTransparent(transparent);
   }

   /**
    * Outline width in HWP units.
    */
   public void setRectLineWidth(int lineWidth) {
      box.setLineWidth(lineWidth);
      box.setLineStyle(lineWidth > 0 ? "SOLID" : "NONE");
   }

   public void setRectRoundRatio(int ratio) {
      box.setRoundRatio(ratio);
   }

   public void setNoBorder(boolean flag) {
      noBorder = flag;
   }

   /** Border widths in points. */
   public void setLeftBorderWidth(double value) {
      sideWidths[LEFT] = value;
   }

   public void setRightBorderWidth(double value) {
      sideWidths[RIGHT] = value;
   }

   public void setTopBorderWidth(double value) {
      sideWidths[TOP] = value;
   }

   public void setBottomBorderWidth(double value) {
      sideWidths[BOTTOM] = value;
   }

   public void setLeftBorderColor(String leftW) {
      sideColors[LEFT] = leftW;
   }

   public void setRightBorderColor(String rightW) {
      sideColors[RIGHT] = rightW;
   }

   public void setTopBorderColor(String topW) {
      sideColors[TOP] = topW;
   }

   public void setBottomBorderColor(String bottomW) {
      sideColors[BOTTOM] = bottomW;
   }

   public void setLeftBorderType(String leftC) {
      sideTypes[LEFT] = leftC;
   }

   public void setRightBorderType(String rightC) {
      sideTypes[RIGHT] = rightC;
   }

   public void setTopBorderType(String topC) {
      sideTypes[TOP] = topC;
   }

   public void setBottomBorderType(String bottomC) {
      sideTypes[BOTTOM] = bottomC;
   }

   /**
    * A raised or sunken border, drawn as a shadow beside the box.
    */
   public void setBorderEffect(boolean flag) {
      borderEffect = flag;
   }

   /**
    * Inner margins of the open text box, in HWP units.
    */
   public void setLeftMargin(double left) {
      box.getTextMargins()[LEFT] = left;
   }

   public void setRightMargin(double right) {
      box.getTextMargins()[RIGHT] = right;
   }

   public void setTopMargin(double top) {
      box.getTextMargins()[TOP] = top;
   }

   public void setBottomMargin(double bottom) {
      box.getTextMargins()[BOTTOM] = bottom;
   }

   public void setVerticalAlign(String alignText) {
      box.setVertAlign(alignText.length() == 0 ? "CENTER" : alignText);
   }

   public void setTextDirection(String vertText) {
      box.setTextDirection(vertText);
   }

   /**
    * One line of the box's text, a paragraph of its own.
    */
   public void addTextLine(String content) {
      lines.add(content);
   }

   /**
    * Writes the text box: its border is the widest of its sides (one outline for the box), its
    * paragraphs the rich paragraphs or else the text lines.
    */
   public void endTextBox() {
      if (!noBorder) {
         int widest = -1;
         for (int i = 0; i < 4; i++)
            if (sideWidths[i] > 0.0 && !"NONE".equals(sideTypes[i]) && (widest < 0 || sideWidths[i] > sideWidths[widest]))
               widest = i;
         if (widest >= 0) {
            box.setLineWidth((int) Math.round(sideWidths[widest] * 100.0));
            box.setLineColor(sideColors[widest]);
            box.setLineStyle(sideTypes[widest]);
         }
      }
      if (box.getParagraphs().size() == 0)
         addParagraphs(box.getParagraphs(), paraPrId, charPrId, lines);
      box.setShadow(borderEffect);
      writeRect(box, objectId);
      box = null;
   }

   public void endRect() {
      writeRect(box, objectId);
      box = null;
   }

   // ---- paragraphs and runs of rich text (text boxes and cells) ----

   public void beginParagraph() {
      paragraph = new TableRow();
   }

   public void beginCellParagraph() {
      paragraph = new TableRow();
   }

   public void setParagraphShape(int nodeLineHeight) {
      paragraph.setParaPrId(nodeLineHeight);
   }

   public void beginRun() {
      run = new TextRun();
   }

   public void setRunCharShape(int styleIdx) {
      run.setCharPrId(styleIdx);
   }

   public void setRunText(String nodeContent) {
      run.setText(text(nodeContent));
   }

   public void endRun() {
      paragraph.getRuns().add(run);
      run = null;
   }

   /**
    * Files the paragraph in the open cell, or else in the open text box.
    */
   public void endParagraph() {
      if (paragraph.getRuns().size() == 0) {
         TextRun empty = new TextRun();
         empty.setCharPrId(charPrId);
         paragraph.getRuns().add(empty);
      }
      if (cell != null)
         cell.getRows().add(paragraph);
      else
         box.getParagraphs().add(paragraph);
      paragraph = null;
   }

   /**
    * Adds to paragraphs a paragraph of paraPr and charPr for each of the text lines, an empty one
    * when there is none.
    */
   protected void addParagraphs(ObjectList paragraphs, int paraPr, int charPr, ObjectList textLines) {
      for (int i = 0; i < textLines.size(); i++)
         paragraphs.add(paragraph(paraPr, charPr, (String) textLines.get(i)));
      if (textLines.size() == 0)
         paragraphs.add(paragraph(paraPr, charPr, ""));
   }

   private TableRow paragraph(int paraPr, int charPr, String content) {
      TableRow p = new TableRow();
      p.setParaPrId(paraPr);
      TextRun r = new TextRun();
      r.setCharPrId(charPr);
      r.setText(text(content));
      p.getRuns().add(r);
      return p;
   }

   /**
    * Text as the body writes it: the markup given with its tab marks in the format's form.
    */
   protected String text(String markup) {
      return markup.replace("<TAB/>", "<hp:tab/>");
   }

   // ---- circles and ellipses ----

   public void beginCircle() {
      ellipse = new EllipseShape();
      ellipse.setZOrder(zOrder++);
      ellipse.setLineColor("#000000");
   }

   public void setCircleId(int value) {
      objectId = value;
   }

   public void setCirclePosition(int xPt, int yPt) {
      ellipse.setOffsetX(xPt);
      ellipse.setOffsetY(yPt);
   }

   public void setCircleSize(int wPt, int hPt) {
      ellipse.setWidth(wPt);
      ellipse.setHeight(hPt);
   }

   /**
    * Outline width in HWP units.
    */
   public void setCircleLineWidth(int lineWeight) {
      ellipse.setLineWidth(lineWeight);
   }

   public void setCircleLineColor(String lineColor) {
      ellipse.setLineColor(lineColor);
   }

   public void setCircleFillColor(String fillColor) {
      ellipse.setFillColor(fillColor);
   }

   /**
    * True when the circle is not filled (the ellipse writer writes a fill only without it).
    */
   public void setCircleTransparent(boolean hasFill) {
      ellipse.setFilled(hasFill);
   }

   public void endCircle() {
      writeEllipse(ellipse, objectId, false);
      ellipse = null;
   }

   /**
    * An ellipse shape: an outline without fill.
    */
   public void beginEllipse() {
      ellipse = new EllipseShape();
      ellipse.setZOrder(zOrder++);
      ellipse.setLineColor("#000000");
      ellipse.setFilled(true);
      ellipseDashed = false;
   }

   public void setEllipseId(int value) {
      objectId = value;
   }

   public void setEllipsePosition(int xPt, int yPt) {
      ellipse.setOffsetX(xPt);
      ellipse.setOffsetY(yPt);
   }

   public void setEllipseWidth(int wPt) {
      ellipse.setWidth(wPt);
   }

   public void setEllipseHeight(int hPt) {
      ellipse.setHeight(hPt);
   }

   public void setEllipseLineColor(String lineColor) {
      ellipse.setLineColor(lineColor);
   }

   /**
    * Outline width in points.
    */
   public void setEllipseLineWidth(int value) {
      ellipse.setLineWidth(value * 100);
   }

   /**
    * The arrow ends of an arc's outline; a closed ellipse has none, the drawing writes none, so
    * nothing is kept.
    */
   public void setEllipseLineEnd(int lineEnd) {
   }

   /**
    * The arc kind, start and end angle of an ellipse drawn as an arc. The ellipse object is
    * written whole (the format's arc properties stay off), so nothing is kept.
    */
   public void setArcType(int value) {
   }

   public void setArcStart(double startAngle) {
   }

   public void setArcEnd(double endAngle) {
   }

   public void setEllipseDashed(boolean flag) {
      ellipseDashed = flag;
   }

   public void endEllipse() {
      writeEllipse(ellipse, objectId, ellipseDashed);
      ellipse = null;
   }

   // ---- lines ----

   public void beginLine(int value) {
      objectId = value;
      line = new SimpleLine();
      line.setZOrder(zOrder++);
   }

   public void setLinePosition(int xPt, int yPt) {
      line.setOffsetX(xPt);
      line.setOffsetY(yPt);
   }

   public void setLineSize(int wPt, int hPt) {
      line.setWidth(wPt);
      line.setHeight(hPt);
   }

   public void setLineColor(String lineColor) {
      line.setColor(lineColor);
   }

   /**
    * Line width in points.
    */
   public void setLineWidth(int value) {
      line.setLineWidth(value);
   }

   /**
    * The arrow ends of the line: 0 none, 1 at the end, 2 at the start, 3 at both.
    */
   public void setLineEnd(int lineEnd) {
      line.setEndArrow(lineEnd);
   }

   /**
    * SOLID, DASH or CIRCLE (dotted).
    */
   public void setLineDash(String styleStr) {
      line.setDashed(!"SOLID".equals(styleStr));
      line.setStyle(styleStr);
   }

   public void endLine() {
      writeLine(line, objectId, line.getEndArrow());
      line = null;
   }

   // ---- pictures ----

   /**
    * A picture of image at x, y in a box w by h; imgPath names the file the image was written
    * to, if any. The picture fills the box until setPictureSize says otherwise.
    */
   public void addPicture(int xPt, int yPt, int wPt, int hPt, String imgPath, byte[] image, boolean flag, int value) {
      objectId = value;
      picture = new PictureInfo();
      picture.setZOrder(zOrder++);
      picture.setTop(yPt);
      picture.setHorizontalPosition(xPt);
      picture.setHorizontalPositionOnly(xPt);
      picture.setWidth(wPt);
      picture.setHeight(hPt);
      picture.setEndX(wPt);
      picture.setEndY(hPt);
      picture.setClipRight(wPt);
      picture.setClipBottom(hPt);
      pictureData = image;
      picture.setLeftColor("#000000");
      picture.setRightColor("#000000");
      picture.setTopColor("#000000");
      picture.setBottomColor("#000000");
      picture.setLeftStyle("NONE");
      picture.setRightStyle("NONE");
      picture.setTopStyle("NONE");
      picture.setBottomStyle("NONE");
   }

   public void setPictureX(int value) {
      picture.setHorizontalPosition(value);
   }

   /**
    * The size of the picture inside its box.
    */
   public void setPictureSize(int neww, int newh) {
      picture.setWidth(neww);
      picture.setHeight(newh);
   }

   public void setPictureNoBorder(boolean flag) {
      picture.setNoBorder(flag);
   }

   /** Border widths in points. */
   public void setPictureLeftBorderWidth(double value) {
      picture.setLeftWidth(value);
   }

   public void setPictureRightBorderWidth(double value) {
      picture.setRightWidth(value);
   }

   public void setPictureTopBorderWidth(double value) {
      picture.setTopWidth(value);
   }

   public void setPictureBottomBorderWidth(double value) {
      picture.setBottomWidth(value);
   }

   public void setPictureLeftBorderColor(String leftW) {
      picture.setLeftColor(leftW);
   }

   public void setPictureRightBorderColor(String rightW) {
      picture.setRightColor(rightW);
   }

   public void setPictureTopBorderColor(String topW) {
      picture.setTopColor(topW);
   }

   public void setPictureBottomBorderColor(String bottomW) {
      picture.setBottomColor(bottomW);
   }

   public void setPictureLeftBorderType(String leftS) {
      picture.setLeftStyle(leftS);
   }

   public void setPictureRightBorderType(String rightS) {
      picture.setRightStyle(rightS);
   }

   public void setPictureTopBorderType(String topS) {
      picture.setTopStyle(topS);
   }

   public void setPictureBottomBorderType(String bottomS) {
      picture.setBottomStyle(bottomS);
   }

   /**
    * A raised or sunken picture border: the picture is drawn with its plain border lines, the
    * effect left out.
    */
   public void setPictureBorderEffect(boolean hasBorder) {
   }

   /** The part of the image shown, in HWP units of the box. */
   public void setClipLeft(double clipLeft) {
      picture.setClipLeft((int) clipLeft);
   }

   public void setClipTop(double clipTop) {
      picture.setClipTop((int) clipTop);
   }

   public void setClipRight(double clipRight) {
      picture.setClipRight((int) clipRight);
   }

   public void setClipBottom(double clipBottom) {
      picture.setClipBottom((int) clipBottom);
   }

   /**
    * A picture of a table cell, written after its table: its place is moved down by the cell's
    * line.
    */
   public void setInTable(boolean totalPage) {
      picture.setOffsetAdjusted(totalPage);
   }

   /**
    * Writes the picture and keeps its image as a binary item. Its border is one outline when
    * every side is alike, else a line per side.
    */
   public void endPicture() {
      if (picture != null) {
         PictureInfo p = picture;
         p.setSimpleLine(p.getLeftWidth() == p.getTopWidth() && p.getRightWidth() == p.getTopWidth()
               && p.getBottomWidth() == p.getTopWidth() && p.getLeftColor().equals(p.getTopColor())
               && p.getRightColor().equals(p.getTopColor()) && p.getBottomColor().equals(p.getTopColor())
               && p.getLeftStyle().equals(p.getTopStyle()) && p.getRightStyle().equals(p.getTopStyle())
               && p.getBottomStyle().equals(p.getTopStyle()));
         if (pictureData != null && pictureData.length > 0)
            writePicture(p, pictureData, objectId);
      }
      picture = null;
      pictureData = null;
   }

   // ---- tables ----

   public void beginTable(int xPt, int yPt, int wPt, int hPt, int numRows, int numCols, int value) {
      objectId = value;
      table = new TableInfo();
      table.setZOrder(zOrder++);
      table.setHorzOffset(xPt);
      table.setVertOffset(yPt);
      table.setWidth(wPt);
      table.setHeight(hPt);
      table.setRowCount(numRows);
      table.setColumnCount(numCols);
      cells.clear();
   }

   /**
    * A cell at row, col of width by height (HWP units); its border fill is the table's (1) until
    * set.
    */
   public void beginCell(int value, int value2, int value3, int value4, int row, int col) {
      cell = new TableCell();
      cell.setWidth(value3);
      cell.setHeight(value4);
      cell.setRowAddr(row);
      cell.setColAddr(col);
      cell.setColSpan(1);
      cell.setRowSpan(1);
      cell.setBorderFillId(1);
      cell.setTextDirection("HORIZONTAL");
      cell.setVertAlign("CENTER");
      lines.clear();
   }

   /**
    * Whether the cell is the first shape the shape writer writes in its row. The rows are opened
    * by the cells' row addresses (a row may begin with empty slots written before its first
    * shape), which this agrees with, so nothing is kept.
    */
   public void setFirstInRow(boolean flag) {
   }

   public void setCellVerticalAlign(String alignText1) {
      cell.setVertAlign(alignText1.length() == 0 ? "CENTER" : alignText1);
   }

   public void setCellTextDirection(String vertText1) {
      cell.setTextDirection(vertText1);
   }

   public void setColumnSpan(int columnSpan) {
      cell.setColSpan(columnSpan);
   }

   public void setRowSpan(int rowSpan) {
      cell.setRowSpan(rowSpan);
   }

   public void setCellBorderFill(int value) {
      cell.setBorderFillId(value);
   }

   /** Inner margins of the cell in HWP units. */
   public void setCellLeftMargin(double left) {
      cell.setMarginLeft(left);
   }

   public void setCellRightMargin(double right) {
      cell.setMarginRight(right);
   }

   public void setCellTopMargin(double top) {
      cell.setMarginTop(top);
   }

   public void setCellBottomMargin(double bottom) {
      cell.setMarginBottom(bottom);
   }

   public void setCellMarginEnabled(boolean needsMargins) {
      cell.setMargin(needsMargins);
   }

   public void addCellTextLine(String content) {
      lines.add(text(content));
   }

   public void setCellCharShape(int cellStyle) {
      cell.setCharPrId(cellStyle);
   }

   public void setCellParaShape(int alignment) {
      cell.setParaPrId(alignment);
   }

   public void endCell() {
      for (int i = 0; i < lines.size(); i++)
         cell.getTextLines().add(lines.get(i));
      lines.clear();
      cells.add(cell);
      cell = null;
   }

   public void endTable() {
      writeTable(table, cells, objectId);
      cells.clear();
      table = null;
   }

   // ---- the body in the format ----

   /**
    * Writes a rectangle or text box.
    */
   protected void writeRect(RectShape shape, int id) {
      new RectWriter(section).writeRect(shape, id);
   }

   /**
    * Writes an ellipse; dashed draws its outline dashed.
    */
   protected void writeEllipse(EllipseShape shape, int id, boolean dashed) {
      shape.setLineStyle(dashed ? "DASH" : "SOLID");
      new EllipseWriter(section).writeEllipse(shape, id);
   }

   /**
    * Writes a line: with arrow ends (arrows, as setLineEnd takes them) as an arrow line, else as
    * a plain line of its style.
    */
   protected void writeLine(SimpleLine shape, int id, int arrows) {
      if (arrows != 0)
         new LineShapeWriter(section).writeLine(shape, id);
      else
         new ConnectorWriter(section).writeConnector(shape, id);
   }

   /**
    * Writes a picture of image, which becomes the next binary item of the document.
    */
   protected void writePicture(PictureInfo info, byte[] image, int id) {
      String item = "image" + (binaryItems.size() + 1);
      binaryItems.put(item, image);
      info.setBinaryItemId(item);
      new PictureWriter(section).writePicture(info, id);
   }

   /**
    * Writes a table: its cells in the order given, a row opened at each cell that opensRow (and
    * closed before the next one).
    */
   protected void writeTable(TableInfo info, ObjectList tableCells, int id) {
      new TableWriter(section).writeTable(info, id);
      TableCellWriter out = new TableCellWriter(section);
      for (int i = 0; i < tableCells.size(); i++) {
         TableCell c = (TableCell) tableCells.get(i);
         if (opensRow(tableCells, i)) {
            if (i > 0)
               out.writeRowEnd();
            out.writeRowStart(c);
         }
         out.writeCell(c, i);
      }
      if (tableCells.size() > 0)
         out.writeRowEnd();
      new TableWriter(section).writeTableEnd(info, id);
   }

   /**
    * Whether the cell at index i of a table's cells opens a row: the first cell, and a cell of
    * another row than the cell before it.
    */
   protected static boolean opensRow(ObjectList tableCells, int i) {
      return i == 0 || ((TableCell) tableCells.get(i - 1)).getRowAddr() != ((TableCell) tableCells.get(i)).getRowAddr();
   }

   /**
    * The file extension of an image's bytes: png or jpg.
    */
   public static String imageExtension(byte[] image) {
      return image.length > 3 && (image[0] & 0xFF) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G' ? "png" : "jpg";
   }
}
