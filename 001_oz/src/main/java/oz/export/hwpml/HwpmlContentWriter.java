/*
 * Writes report drawing objects (rectangles, ellipses, lines, pictures, tables) as HWPML 2.x XML
 * into a text, and writes the document head from the style tables gathered in this writer's
 * DocumentInfo. The body hooks override ContentWriter and append to out; writePicture also adds
 * each picture's base64 data to the shared BinDataPool, whose ids link the PICTURE elements to the
 * head's BINDATALIST and to the tail that DocumentStyles writes. The expected order is: pages are
 * written into the writer first, then writeHead, then writeSectionDef. writeHead leaves BODY,
 * SECTION, P and TEXT open, so the section definition must follow it.
 */
package oz.export.hwpml;

import java.util.Map;
import java.util.Set;

import oz.ObjectList;
import oz.client.shape.XmlEscaper;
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
import oz.util.Base64Coder;
import oz.util.TextBuilder;

/**
 * The HWPML form of ContentWriter: the same objects written as the word processor's XML document
 * (HWPML 2.x) into a text, the pictures kept as base64 binary data of the document. Besides the
 * body objects it writes the head (the mapping tables) and the section definition.
 * <p>
 * Colours are written as the format's numbers (0x00BBGGRR), the names of kinds (line types,
 * alignments) in its mixed case: SOLID gives Solid, DASH_DOT DashDot.
 */
public class HwpmlContentWriter extends ContentWriter {
   /**
    * A writer of body objects into out (null when it only collects the style tables), its
    * pictures added to binData.
    */
   public HwpmlContentWriter(TextBuilder out, BinDataPool binData) {
      // Each writer owns a fresh DocumentInfo. writeHead reads its font faces, border fills,
      // character shapes and paragraph shapes back through getDocumentInfo.
      super(null, new DocumentInfo());
      this.out = out;
      this.binData = binData;
   }

   /**
    * This is null for a writer that only writes the head. The body methods append to it without a
    * check, so they need a writer built with a text.
    */
   private final TextBuilder out;
   /**
    * This pool is shared with DocumentStyles. writePicture adds to it; writeBinItems and binFormat
    * read its ids and names back when the head is written.
    */
   private final BinDataPool binData;

   /** the languages of the font faces, in the order the format lists them */
   private static final String[] LANGUAGES = { "Hangul", "Latin", "Hanja", "Japanese", "Other", "Symbol", "User" };

   /**
    * The name of a kind in the format's case: "DASH_DOT" gives "DashDot".
    */
   static String kind(String name) {
      // Each underscore-separated part keeps its first character as it is and lowercases the rest,
      // and empty parts are skipped. So "DASH_DOT" becomes "Dash"+"Dot", "_SOLID" becomes "Solid",
      // and "NONE" becomes "None".
      StringBuilder b = new StringBuilder();
      for (String part : name.split("_")) {
         if (part.length() > 0)
            b.append(part.charAt(0)).append(part.substring(1).toLowerCase());
      }
      return b.toString();
   }

   /**
    * A colour "#RRGGBB" as the format's number 0x00BBGGRR.
    */
   static String color(String rgb) {
      // Anything that is not '#' plus six characters becomes "0". Six characters that are not hex
      // digits make parseInt throw NumberFormatException.
      if (rgb == null || rgb.length() != 7 || rgb.charAt(0) != '#')
         return "0";
      int v = Integer.parseInt(rgb.substring(1), 16);
      // The red and blue bytes swap places and green stays. For example, "#FF8000" gives v =
      // 0xFF8000, so blue 0x00 moves to bits 16-23, green 0x80 stays, and red 0xFF moves to the
      // low byte: 0x0080FF, written as "33023".
      return String.valueOf(((v & 0xFF) << 16) | (v & 0xFF00) | ((v >> 16) & 0xFF));
   }

   private static String bool(boolean b) {
      return b ? "true" : "false";
   }

   @Override
   protected String text(String markup) {
      // Markup is passed through unchanged, so run text lands in CHAR exactly as the caller
      // produced it.
      return markup;
   }

   // ---- the body ----

   /**
    * The parts every drawing object begins with: its place on the paper (SHAPEOBJECT) and its
    * size and transformation (SHAPECOMPONENT, left open for the drawing parts).
    */
   private void shapeObject(int id, int z, int x, int y, int w, int h, String numbering) {
      // Every object sits relative to the paper's top-left corner, in front of the text, with no
      // outside margin. numbering is "Figure" for drawings and pictures and "Table" for tables.
      out.append("<SHAPEOBJECT InstId=\"").appendInt(id).append("\" Lock=\"false\" NumberingType=\"").append(numbering)
            .append("\" TextFlow=\"BothSides\" TextWrap=\"InFrontOfText\" ZOrder=\"").appendInt(z).append("\">");
      out.append("<SIZE Height=\"").appendInt(h).append("\" HeightRelTo=\"Absolute\" Protect=\"false\" Width=\"").appendInt(w)
            .append("\" WidthRelTo=\"Absolute\"/>");
      out.append("<POSITION AffectLSpacing=\"false\" AllowOverlap=\"true\" FlowWithText=\"false\" HoldAnchorAndSO=\"false\" HorzAlign=\"Left\" HorzOffset=\"")
            .appendInt(x).append("\" HorzRelTo=\"Paper\" TreatAsChar=\"false\" VertAlign=\"Top\" VertOffset=\"").appendInt(y)
            .append("\" VertRelTo=\"Paper\"/>");
      out.append("<OUTSIDEMARGIN Bottom=\"0\" Left=\"0\" Right=\"0\" Top=\"0\"/></SHAPEOBJECT>");
   }

   private void shapeComponent(int id, int w, int h) {
      // The current and original sizes are both w by h at offset 0. The three matrices are
      // identity, so the object is neither scaled, rotated nor flipped.
      out.append("<SHAPECOMPONENT CurHeight=\"").appendInt(h).append("\" CurWidth=\"").appendInt(w)
            .append("\" GroupLevel=\"0\" HorzFlip=\"false\" InstID=\"").appendInt(id).append("\" OriHeight=\"").appendInt(h)
            .append("\" OriWidth=\"").appendInt(w).append("\" VertFlip=\"false\" XPos=\"0\" YPos=\"0\">");
      // The rotation centre uses integer halves, so a width of 101 gives CenterX 50.
      out.append("<ROTATIONINFO Angle=\"0\" CenterX=\"").appendInt(w / 2).append("\" CenterY=\"").appendInt(h / 2).append("\"/>");
      out.append("<RENDERINGINFO><TRANSMATRIX E1=\"1\" E2=\"0\" E3=\"0\" E4=\"0\" E5=\"1\" E6=\"0\"/>"
            + "<SCAMATRIX E1=\"1\" E2=\"0\" E3=\"0\" E4=\"0\" E5=\"1\" E6=\"0\"/><ROTMATRIX E1=\"1\" E2=\"0\" E3=\"0\" E4=\"0\" E5=\"1\" E6=\"0\"/>"
            + "</RENDERINGINFO></SHAPECOMPONENT>");
   }

   private void lineShape(String rgb, int width, String style) {
      // Callers that want no outline pass a width of 0 and the style "NONE", which is written as
      // Style="None".
      out.append("<LINESHAPE Alpha=\"0\" Color=\"").append(color(rgb)).append("\" EndCap=\"Flat\" HeadSize=\"SmallSmall\" HeadStyle=\"Normal\" OutlineStyle=\"Normal\" Style=\"")
            .append(kind(style)).append("\" TailSize=\"SmallSmall\" TailStyle=\"Normal\" Width=\"").appendInt(width).append("\"/>");
   }

   private static void fillBrush(TextBuilder out, String rgb, String hatchRgb, int hatch, int alpha) {
      // The shapes' alpha is inverted here: 255 writes Alpha="0" and 0 writes Alpha="255". The
      // ellipse and the border fills always pass 255.
      out.append("<FILLBRUSH><WINDOWBRUSH Alpha=\"").appendInt(255 - alpha).append("\" FaceColor=\"").append(color(rgb))
            .append("\" HatchColor=\"").append(color(hatchRgb)).append("\"");
      // Only hatch numbers 0 to 5 pick a pattern. -1 (as the ellipse passes) or any other value
      // writes a plain face colour with no HatchStyle.
      if (hatch >= 0 && hatch < HATCHES.length)
         out.append(" HatchStyle=\"").append(HATCHES[hatch]).append("\"");
      out.append("/></FILLBRUSH>");
   }

   /** the hatch patterns by the hatch style number of the shapes */
   private static final String[] HATCHES = { "Horizontal", "Vertical", "BackSlash", "Slash", "Cross", "CrossDiagonal" };

   /**
    * Paragraphs (TableRow: a paragraph shape and its runs) in a PARALIST.
    */
   private void paragraphs(ObjectList paragraphs, String direction, String vertAlign) {
      // Only the exact string "HORIZONTAL" gives direction 0; any other direction, null included,
      // gives 1. The vertical alignment goes through kind, so "CENTER" becomes "Center".
      out.append("<PARALIST LineWrap=\"Break\" LinkListID=\"0\" LinkListIDNext=\"0\" TextDirection=\"")
            .append("HORIZONTAL".equals(direction) ? "0" : "1").append("\" VertAlign=\"").append(kind(vertAlign)).append("\">");
      for (int i = 0; i < paragraphs.size(); i++) {
         TableRow p = (TableRow) paragraphs.get(i);
         // Every paragraph uses style 0, the only entry writeHead puts in STYLELIST. Its paragraph
         // shape id must exist in PARASHAPELIST, where ids 0 to 10 are the built-ins.
         out.append("<P ParaShape=\"").appendInt(p.getParaPrId()).append("\" Style=\"0\">");
         ObjectList runs = p.getRuns();
         for (int j = 0; j < runs.size(); j++)
            run(((TextRun) runs.get(j)).getCharPrId(), ((TextRun) runs.get(j)).getText());
         out.append("</P>");
      }
      out.append("</PARALIST>");
   }

   private void run(int charShape, String text) {
      out.append("<TEXT CharShape=\"").appendInt(charShape).append("\">");
      // An empty run still writes TEXT with its character shape, so the shape applies even without
      // characters.
      if (text.length() > 0)
         out.append("<CHAR>").append(text).append("</CHAR>");
      out.append("</TEXT>");
   }

   @Override
   protected void writeRect(RectShape shape, int id) {
      // The RECTANGLE corners run clockwise from (0,0) through (w,0) and (w,h) to (0,h) in the
      // object's own coordinates. The placement follows in SHAPEOBJECT.
      int w = shape.getWidth();
      int h = shape.getHeight();
      out.append("<RECTANGLE Ratio=\"").appendInt(shape.getRoundRatio()).append("\" X0=\"0\" Y0=\"0\" X1=\"").appendInt(w)
            .append("\" Y1=\"0\" X2=\"").appendInt(w).append("\" Y2=\"").appendInt(h).append("\" X3=\"0\" Y3=\"").appendInt(h).append("\">");
      shapeObject(id, shape.getZOrder(), shape.getOffsetX(), shape.getOffsetY(), w, h, "Figure");
      out.append("<DRAWINGOBJECT>");
      shapeComponent(id, w, h);
      // An outline is drawn only with a positive width and a style other than NONE. Otherwise the
      // width is 0 and the style "NONE", whatever the shape holds.
      boolean line = shape.getLineWidth() > 0 && !"NONE".equals(shape.getLineStyle());
      lineShape(shape.getLineColor(), line ? shape.getLineWidth() : 0, line ? shape.getLineStyle() : "NONE");
      // A transparent rectangle writes no FILLBRUSH at all, so only its outline and text show.
      if (!shape.isTransparent())
         fillBrush(out, shape.getFillColor(), shape.getHatchColor(), shape.getHatchStyle(), shape.getAlpha());
      if (shape.hasText()) {
         out.append("<DRAWTEXT Editable=\"false\" LastWidth=\"").appendInt(w).append("\" Name=\"\">");
         double[] m = shape.getTextMargins();
         // The margins array is read as left, right, top, bottom (indices 0 to 3), and the double
         // values are truncated toward zero.
         out.append("<TEXTMARGIN Bottom=\"").appendInt((int) m[3]).append("\" Left=\"").appendInt((int) m[0]).append("\" Right=\"")
               .appendInt((int) m[1]).append("\" Top=\"").appendInt((int) m[2]).append("\"/>");
         paragraphs(shape.getParagraphs(), shape.getTextDirection(), shape.getVertAlign());
         out.append("</DRAWTEXT>");
      }
      // The shadow always has the same fixed colour, offsets and type; none of the shape's values
      // change it.
      if (shape.hasShadow())
         out.append("<SHADOW Alpha=\"0\" Color=\"11711154\" OffsetX=\"283\" OffsetY=\"283\" Type=\"ParallelRightBottom\"/>");
      out.append("</DRAWINGOBJECT></RECTANGLE>");
   }

   @Override
   protected void writeEllipse(EllipseShape shape, int id, boolean dashed) {
      int w = shape.getWidth();
      int h = shape.getHeight();
      // The axes are derived from the bounding box. For w=200 and h=100 the centre is (100,50),
      // Axis1 is (200,50) at the right edge and Axis2 is (100,0) at the top, each using integer
      // halves.
      out.append("<ELLIPSE ArcType=\"Normal\" Axis1X=\"").appendInt(w).append("\" Axis1Y=\"").appendInt(h / 2).append("\" Axis2X=\"")
            .appendInt(w / 2).append("\" Axis2Y=\"0\" CenterX=\"").appendInt(w / 2).append("\" CenterY=\"").appendInt(h / 2)
            .append("\" End1X=\"0\" End1Y=\"0\" End2X=\"0\" End2Y=\"0\" HasArcProperty=\"false\" IntervalDirty=\"false\" Start1X=\"0\" Start1Y=\"0\" Start2X=\"0\" Start2Y=\"0\">");
      shapeObject(id, shape.getZOrder(), shape.getOffsetX(), shape.getOffsetY(), w, h, "Figure");
      out.append("<DRAWINGOBJECT>");
      shapeComponent(id, w, h);
      // The line width is passed on unconverted. dashed chooses between "Dash" and "Solid", and
      // the shape's own line style is not consulted.
      lineShape(shape.getLineColor(), shape.getLineWidth(), dashed ? "DASH" : "SOLID");
      // as the ellipse writer of the package form: a fill only when the shape is not marked filled
      if (!shape.isFilled())
         fillBrush(out, shape.getFillColor(), "#000000", -1, 255);
      out.append("</DRAWINGOBJECT></ELLIPSE>");
   }

   @Override
   protected void writeLine(SimpleLine shape, int id, int arrows) {
      int w = shape.getWidth();
      int h = shape.getHeight();
      // The line always runs from the top-left (0,0) to the bottom-right (w,h) of its own box.
      out.append("<LINE EndX=\"").appendInt(w).append("\" EndY=\"").appendInt(h).append("\" IsReverseHV=\"false\" StartX=\"0\" StartY=\"0\">");
      shapeObject(id, shape.getZOrder(), shape.getOffsetX(), shape.getOffsetY(), w, h, "Figure");
      out.append("<DRAWINGOBJECT>");
      shapeComponent(id, w, h);
      // arrows: 1 at the end, 2 at the start, 3 at both
      out.append("<LINESHAPE Alpha=\"0\" Color=\"").append(color(shape.getColor())).append("\" EndCap=\"Flat\" HeadSize=\"MediumMedium\" HeadStyle=\"")
            .append((arrows & 2) != 0 ? "Arrow" : "Normal").append("\" OutlineStyle=\"Normal\" Style=\"").append(kind(shape.getStyle()))
            .append("\" TailSize=\"MediumMedium\" TailStyle=\"").append((arrows & 1) != 0 ? "Arrow" : "Normal").append("\" Width=\"")
            .appendInt((int) Math.round(shape.getLineWidth() * 100.0)).append("\"/>");
      out.append("</DRAWINGOBJECT></LINE>");
   }

   @Override
   protected void writePicture(PictureInfo info, byte[] image, int id) {
      // The file name takes the pool's lastId plus one before the data is added. The extension
      // comes from imageExtension on the raw bytes.
      String name = "image" + (binData.lastId + 1) + "." + imageExtension(image);
      // addData returns the id that the IMAGE element below writes as BinItem. The same id lists
      // the item in the head and in the tail.
      int item = binData.addData(new Base64Coder().encode(image), name);
      int w = info.getWidth();
      int h = info.getHeight();
      out.append("<PICTURE Reverse=\"false\">");
      // The vertical offset grows by 50 units when the picture reports an adjusted offset; the
      // horizontal position is used as given.
      shapeObject(id, info.getZOrder(), info.getHorizontalPosition(), info.getTop() + (info.isOffsetAdjusted() ? 50 : 0), w, h, "Figure");
      shapeComponent(id, w, h);
      // the border is one outline: the widest side
      double width = info.getTopWidth();
      String rgb = info.getTopColor();
      String style = info.getTopStyle();
      double[] widths = { info.getLeftWidth(), info.getRightWidth(), info.getBottomWidth() };
      String[] colors = { info.getLeftColor(), info.getRightColor(), info.getBottomColor() };
      String[] styles = { info.getLeftStyle(), info.getRightStyle(), info.getBottomStyle() };
      // Only a strictly wider side replaces the current one, so ties keep the earlier side in the
      // order top, left, right, bottom. With top 0.3, left 0.5 and bottom 0.5, the left side's
      // colour and style win.
      for (int i = 0; i < 3; i++) {
         if (widths[i] > width) {
            width = widths[i];
            rgb = colors[i];
            style = styles[i];
         }
      }
      // A border is written only when the picture is not marked borderless, the widest width is
      // positive and its style is not NONE. Its width is scaled by 100 and rounded, so 0.5 gives
      // 50.
      boolean border = !info.isNoBorder() && width > 0 && !"NONE".equals(style);
      lineShape(rgb, border ? (int) Math.round(width * 100.0) : 0, border ? style : "NONE");
      out.append("<IMAGERECT X0=\"0\" Y0=\"0\" X1=\"").appendInt(w).append("\" Y1=\"0\" X2=\"").appendInt(w).append("\" Y2=\"").appendInt(h)
            .append("\" X3=\"0\" Y3=\"").appendInt(h).append("\"/>");
      // Negative clip values are written as 0; positive ones are passed through.
      out.append("<IMAGECLIP Bottom=\"").appendInt(Math.max(0, info.getClipBottom())).append("\" Left=\"").appendInt(Math.max(0, info.getClipLeft()))
            .append("\" Right=\"").appendInt(Math.max(0, info.getClipRight())).append("\" Top=\"").appendInt(Math.max(0, info.getClipTop())).append("\"/>");
      out.append("<INSIDEMARGIN Bottom=\"0\" Left=\"0\" Right=\"0\" Top=\"0\"/>");
      out.append("<IMAGE Alpha=\"0\" BinItem=\"").appendInt(item).append("\" Bright=\"0\" Contrast=\"0\" Effect=\"RealPic\"/>");
      out.append("</PICTURE>");
   }

   @Override
   protected void writeTable(TableInfo info, ObjectList tableCells, int id) {
      // The table's own BorderFill is always 1, the entry DocumentStyles seeds when its border
      // list starts empty. The row and column counts come from TableInfo, not from the cells.
      out.append("<TABLE BorderFill=\"1\" CellSpacing=\"0\" ColCount=\"").appendInt(info.getColumnCount())
            .append("\" PageBreak=\"Cell\" RepeatHeader=\"true\" RowCount=\"").appendInt(info.getRowCount()).append("\">");
      shapeObject(id, info.getZOrder(), info.getHorzOffset(), info.getVertOffset(), info.getWidth(), info.getHeight(), "Table");
      out.append("<INSIDEMARGIN Bottom=\"0\" Left=\"0\" Right=\"0\" Top=\"0\"/>");
      for (int i = 0; i < tableCells.size(); i++) {
         TableCell c = (TableCell) tableCells.get(i);
         // opensRow decides where a new row starts. The previous ROW is closed just before the
         // next one opens, so the cells must arrive in row order.
         if (opensRow(tableCells, i)) {
            if (i > 0)
               out.append("</ROW>");
            out.append("<ROW>");
         }
         out.append("<CELL BorderFill=\"").appendInt(c.getBorderFillId()).append("\" ColAddr=\"").appendInt(c.getColAddr())
               .append("\" ColSpan=\"").appendInt(c.getColSpan()).append("\" Dirty=\"false\" Editable=\"false\" HasMargin=\"")
               .append(bool(c.hasMargin())).append("\" Header=\"false\" Height=\"").appendInt(c.getHeight())
               .append("\" Name=\"\" Protect=\"false\" RowAddr=\"").appendInt(c.getRowAddr()).append("\" RowSpan=\"").appendInt(c.getRowSpan())
               .append("\" Width=\"").appendInt(c.getWidth()).append("\">");
         // The cell margins are truncated to whole units.
         out.append("<CELLMARGIN Bottom=\"").appendInt((int) c.getMarginBottom()).append("\" Left=\"").appendInt((int) c.getMarginLeft())
               .append("\" Right=\"").appendInt((int) c.getMarginRight()).append("\" Top=\"").appendInt((int) c.getMarginTop()).append("\"/>");
         ObjectList paragraphs = c.getRows();
         // A cell with no ready-made paragraphs gets them built from its text lines, using the
         // cell's paragraph and character shape ids.
         if (paragraphs.size() == 0) {
            paragraphs = new ObjectList(TableRow.class);
            addParagraphs(paragraphs, c.getParaPrId(), c.getCharPrId(), c.getTextLines());
         }
         paragraphs(paragraphs, c.getTextDirection(), c.getVertAlign());
         out.append("</CELL>");
      }
      // A table with no cells writes no ROW at all; otherwise the last open row is closed here.
      if (tableCells.size() > 0)
         out.append("</ROW>");
      out.append("</TABLE>");
   }

   // ---- the head ----

   /**
    * Writes the document's head: HWPML and HEAD open, the summary, the settings and the mapping
    * tables (binary items, fonts, border fills, character shapes, tabs, paragraph shapes,
    * styles) of the style tables written into this writer, then BODY, the first SECTION and its
    * first paragraph opened, ready for the section definition. The built-in character shapes
    * 0 to 4 and paragraph shapes 0 to 10 come before the document's own.
    */
   public void writeHead(TextBuilder head, int sectionCount, String title) {
      // The mapping tables are written in this fixed order: binary items, fonts, border fills,
      // character shapes, tabs, paragraph shapes, styles.
      DocumentInfo doc = getDocumentInfo();
      head.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n");
      head.append("<HWPML Style=\"embed\" SubVersion=\"8.0.0.0\" Version=\"2.8\">\n");
      head.append("<HEAD SecCnt=\"").appendInt(sectionCount).append("\">\n");
      // The title is escaped for XML.
      head.append("<DOCSUMMARY><TITLE>").append(XmlEscaper.escape(title)).append("</TITLE></DOCSUMMARY>\n");
      head.append("<DOCSETTING><BEGINNUMBER Endnote=\"1\" Equation=\"1\" Footnote=\"1\" Page=\"1\" Picture=\"1\" Table=\"1\"/>"
            + "<CARETPOS List=\"0\" Para=\"0\" Pos=\"0\"/></DOCSETTING>\n");
      head.append("<MAPPINGTABLE>\n");
      writeBinItems(head);
      head.append("<FACENAMELIST>");
      ObjectList faces = doc.getFontFaces();
      for (int i = 0; i < faces.size(); i++) {
         FontFace face = (FontFace) faces.get(i);
         // Count is the number of fonts in the face, and the language name goes through kind.
         head.append("<FONTFACE Count=\"").appendInt(face.getFonts().size()).append("\" Lang=\"").append(kind(face.getLanguage())).append("\">");
         for (int j = 0; j < face.getFonts().size(); j++) {
            Font font = (Font) face.getFonts().get(j);
            head.append("<FONT Id=\"").appendInt(font.getId()).append("\" Name=\"").append(XmlEscaper.escape(font.getFace()))
                  .append("\" Type=\"ttf\"/>");
         }
         head.append("</FONTFACE>");
      }
      head.append("</FACENAMELIST>\n");
      ObjectList fills = doc.getBorderFills();
      head.append("<BORDERFILLLIST Count=\"").appendInt(fills.size()).append("\">");
      for (int i = 0; i < fills.size(); i++)
         writeBorderFill(head, (BorderFill) fills.get(i));
      head.append("</BORDERFILLLIST>\n");
      ObjectList chars = doc.getCharShapes();
      // The count covers the five built-in shapes plus the document's own shapes.
      head.append("<CHARSHAPELIST Count=\"").appendInt(chars.size() + 5).append("\">");
      // the built-in shapes 0 to 4: height and font (1 the second font, 0 the first), ratio
      int[][] builtIn = { { 1000, 1, 100 }, { 1000, 0, 100 }, { 900, 1, 95 }, { 900, 0, 98 }, { 800, 1, 100 } };
      // Each built-in shape gets black text, border fill 1, and the same font reference and ratio
      // for all seven languages. For example, shape 2 is height 900, font 1, ratio 95.
      for (int i = 0; i < builtIn.length; i++) {
         CharShape c = new CharShape();
         c.setId(i);
         c.setHeight(builtIn[i][0]);
         c.setTextColor("#000000");
         c.setBorderFillId(1);
         int f = builtIn[i][1];
         c.setFontRefHangul(f);
         c.setFontRefLatin(f);
         c.setFontRefHanja(f);
         c.setFontRefJapanese(f);
         c.setFontRefOther(f);
         c.setFontRefSymbol(f);
         c.setFontRefUser(f);
         int r = builtIn[i][2];
         c.setRatioHangul(r);
         c.setRatioLatin(r);
         c.setRatioHanja(r);
         c.setRatioJapanese(r);
         c.setRatioOther(r);
         c.setRatioSymbol(r);
         c.setRatioUser(r);
         writeCharShape(head, c);
      }
      // The document's own character shapes follow with the ids they carry; they are not
      // renumbered here.
      for (int i = 0; i < chars.size(); i++)
         writeCharShape(head, (CharShape) chars.get(i));
      head.append("</CHARSHAPELIST>\n");
      head.append("<TABDEFLIST Count=\"1\"><TABDEF AutoTabLeft=\"false\" AutoTabRight=\"false\" Id=\"0\"/></TABDEFLIST>\n");
      ObjectList paras = doc.getParaShapes();
      // The count covers the eleven built-ins plus the document's shapes. The built-ins are
      // justified with 160 percent spacing; the document's shapes use fixed spacing from their own
      // line spacing.
      head.append("<PARASHAPELIST Count=\"").appendInt(paras.size() + 11).append("\">");
      for (int i = 0; i < 11; i++) {
         ParaShape p = new ParaShape();
         p.setId(i);
         p.setAlign("JUSTIFY");
         writeParaShape(head, p, "Percent", 160);
      }
      for (int i = 0; i < paras.size(); i++) {
         ParaShape p = (ParaShape) paras.get(i);
         writeParaShape(head, p, "Fixed", p.getLineSpacing());
      }
      head.append("</PARASHAPELIST>\n");
      // The single style 0 uses character shape 0 and paragraph shape 0, which are the built-ins
      // just written.
      head.append("<STYLELIST Count=\"1\"><STYLE CharShape=\"0\" EngName=\"Normal\" Id=\"0\" LangId=\"1042\" LockForm=\"0\" Name=\"바탕글\" NextStyle=\"0\" ParaShape=\"0\" Type=\"Para\"/></STYLELIST>\n");
      // SECTION, its first P and its TEXT are left open. The caller writes writeSectionDef and the
      // body next, and closes these itself.
      head.append("</MAPPINGTABLE>\n</HEAD>\n<BODY>\n<SECTION Id=\"0\">\n<P ParaShape=\"0\" Style=\"0\"><TEXT CharShape=\"0\">");
   }

   /**
    * The binary items of the document, by the ids the pool gave them.
    */
   private void writeBinItems(TextBuilder head) {
      // A lastId of 0 means no picture was added, so the list is left out. Otherwise items 1 to
      // lastId are listed consecutively.
      if (binData.lastId == 0)
         return;
      head.append("<BINDATALIST Count=\"").appendInt(binData.lastId).append("\">");
      for (int id = 1; id <= binData.lastId; id++)
         head.append("<BINITEM BinData=\"").appendInt(id).append("\" Format=\"").append(binFormat(id)).append("\" Type=\"Embedding\"/>");
      head.append("</BINDATALIST>\n");
   }

   /**
    * The file format of the binary item id: the extension of its name.
    */
   private String binFormat(int id) {
      // The pool's entries, its extracted files and its existing files are searched in that order,
      // and a later match overrides an earlier one. No match, or a name without a dot, gives
      // "jpg"; "image3.PNG" gives "png".
      String name = "";
      for (int i = 0; i < binData.entries.size(); i++) {
         BinDataEntry e = (BinDataEntry) binData.entries.get(i);
         if (e.id == id)
            name = e.name;
      }
      for (Map.Entry entry : (Set<Map.Entry>) binData.extractedFiles.entrySet())
         if (((Integer) entry.getValue()).intValue() == id)
            name = (String) entry.getKey();
      for (Map.Entry entry : (Set<Map.Entry>) binData.existingFiles.entrySet())
         if (((Integer) entry.getValue()).intValue() == id)
            name = (String) entry.getKey();
      int dot = name.lastIndexOf('.');
      return dot < 0 ? "jpg" : name.substring(dot + 1).toLowerCase();
   }

   private static void writeBorderFill(TextBuilder head, BorderFill b) {
      // Each diagonal is written as "2" when present and "0" otherwise.
      head.append("<BORDERFILL BackSlash=\"").append(b.hasBackSlash() ? "2" : "0")
            .append("\" BreakCellSeparateLine=\"0\" CounterBackSlash=\"false\" CounterSlash=\"false\" CrookedSlash=\"false\" Id=\"")
            .appendInt(b.getId()).append("\" Shadow=\"false\" Slash=\"").append(b.hasSlash() ? "2" : "0").append("\" ThreeD=\"false\">");
      border(head, "LEFTBORDER", b.getLeftBorderType(), b.getLeftBorderWidth(), b.getLeftBorderColor());
      border(head, "RIGHTBORDER", b.getRightBorderType(), b.getRightBorderWidth(), b.getRightBorderColor());
      border(head, "TOPBORDER", b.getTopBorderType(), b.getTopBorderWidth(), b.getTopBorderColor());
      border(head, "BOTTOMBORDER", b.getBottomBorderType(), b.getBottomBorderWidth(), b.getBottomBorderColor());
      // The diagonal is always solid and 0.1 mm wide, in the fill's diagonal colour.
      border(head, "DIAGONAL", "SOLID", 0.1, b.getDiagonalColor());
      // An empty fill colour writes no FILLBRUSH. A fill is fully opaque, because alpha 255
      // becomes Alpha="0".
      if (b.getFillColor().length() > 0)
         fillBrush(head, b.getFillColor(), b.getHatchColor(), b.getHatchStyle(), 255);
      head.append("</BORDERFILL>");
   }

   private static void border(TextBuilder head, String element, String type, double width, String rgb) {
      // The width is formatted by NumberFormatter and given the suffix "mm".
      head.append("<").append(element).append(" Color=\"").append(color(rgb)).append("\" Type=\"").append(kind(type)).append("\" Width=\"")
            .append(oz.viewer.util.NumberFormatter.format(width)).append("mm\"/>");
   }

   private static void writeCharShape(TextBuilder head, CharShape c) {
      // The height is written as stored; the built-ins use 1000, 900 and 800.
      head.append("<CHARSHAPE BorderFillId=\"").appendInt(c.getBorderFillId()).append("\" Height=\"").appendInt(c.getHeight())
            .append("\" Id=\"").appendInt(c.getId()).append("\" ShadeColor=\"4294967295\" SymMark=\"0\" TextColor=\"")
            .append(color(c.getTextColor())).append("\" UseFontSpace=\"false\" UseKerning=\"false\">");
      languages(head, "FONTID", c.getFontRefHangul(), c.getFontRefLatin(), c.getFontRefHanja(), c.getFontRefJapanese(), c.getFontRefOther(),
            c.getFontRefSymbol(), c.getFontRefUser());
      languages(head, "RATIO", c.getRatioHangul(), c.getRatioLatin(), c.getRatioHanja(), c.getRatioJapanese(), c.getRatioOther(),
            c.getRatioSymbol(), c.getRatioUser());
      languages(head, "CHARSPACING", c.getSpacingHangul(), c.getSpacingLatin(), c.getSpacingHanja(), c.getSpacingJapanese(),
            c.getSpacingOther(), c.getSpacingSymbol(), c.getSpacingUser());
      // The relative size and the offset are fixed at 100 and 0 for every language.
      languages(head, "RELSIZE", 100, 100, 100, 100, 100, 100, 100);
      languages(head, "CHAROFFSET", 0, 0, 0, 0, 0, 0, 0);
      if (c.isItalic())
         head.append("<ITALIC/>");
      if (c.isBold())
         head.append("<BOLD/>");
      if (c.isUnderline())
         head.append("<UNDERLINE Color=\"0\" Shape=\"Solid\" Type=\"Bottom\"/>");
      if (c.isStrikeout())
         head.append("<STRIKEOUT Color=\"0\" Shape=\"Solid\" Type=\"Continuous\"/>");
      head.append("</CHARSHAPE>");
   }

   /**
    * values are matched by position to LANGUAGES, so a caller must pass at least seven of them, in
    * the order Hangul, Latin, Hanja, Japanese, Other, Symbol, User.
    */
   private static void languages(TextBuilder head, String element, int... values) {
      head.append("<").append(element);
      for (int i = 0; i < LANGUAGES.length; i++)
         head.append(" ").append(LANGUAGES[i]).append("=\"").appendInt(values[i]).append("\"");
      head.append("/>");
   }

   private static void writeParaShape(TextBuilder head, ParaShape p, String spacingType, int spacing) {
      // The alignment goes through kind, so "JUSTIFY" becomes "Justify". The tab definition is
      // always 0, the only one in TABDEFLIST.
      head.append("<PARASHAPE Align=\"").append(kind(p.getAlign()))
            .append("\" AutoSpaceEAsianEng=\"false\" AutoSpaceEAsianNum=\"false\" BreakLatinWord=\"KeepWord\" BreakNonLatinWord=\"true\" Condense=\"0\" FontLineHeight=\"false\" Heading=\"0\" HeadingType=\"None\" Id=\"")
            .appendInt(p.getId()).append("\" KeepLines=\"false\" KeepWithNext=\"false\" Level=\"0\" LineWrap=\"Break\" PageBreakBefore=\"false\" SnapToGrid=\"true\" TabDef=\"0\" VerAlign=\"Baseline\" WidowOrphan=\"false\">");
      // The line spacing and its type come from the caller, which lets the built-ins use percent
      // and the document's shapes use fixed spacing.
      head.append("<PARAMARGIN Indent=\"").appendInt(p.getIndent()).append("\" Left=\"").appendInt(p.getLeftMargin()).append("\" LineSpacing=\"")
            .appendInt(spacing).append("\" LineSpacingType=\"").append(spacingType).append("\" Next=\"0\" Prev=\"0\" Right=\"")
            .appendInt(p.getRightMargin()).append("\"/>");
      head.append("<PARABORDER BorderFill=\"1\" Connect=\"false\" IgnoreMargin=\"false\" OffsetBottom=\"0\" OffsetLeft=\"0\" OffsetRight=\"0\" OffsetTop=\"0\"/>");
      head.append("</PARASHAPE>");
   }

   /**
    * Writes the opening of a section definition (SECDEF, left open for a master page): the paper
    * width and height and its margins, in HWP units; landscape turns the paper.
    */
   public static void writeSectionDef(TextBuilder text, int width, int height, boolean landscape, int left, int right, int top, int bottom,
         int header, int footer) {
      // The section definition is opened here and not closed; whatever follows, such as a master
      // page, goes inside it before the caller closes SECDEF.
      text.append("<SECDEF CharGrid=\"0\" FirstBorder=\"false\" FirstFill=\"false\" LineGrid=\"0\" OutlineShape=\"1\" SpaceColumns=\"1134\" TabStop=\"8000\" TextDirection=\"0\" TextVerticalWidthHead=\"0\">");
      text.append("<STARTNUMBER Equation=\"0\" Figure=\"0\" Page=\"0\" PageStartsOn=\"Both\" Table=\"0\"/>");
      text.append("<HIDE Border=\"false\" EmptyLine=\"false\" Fill=\"false\" Footer=\"false\" Header=\"false\" MasterPage=\"false\" PageNumPos=\"false\"/>");
      // The landscape flag is written as "1" or "0". Width and height are written as given; they
      // are not swapped here.
      text.append("<PAGEDEF GutterType=\"LeftOnly\" Height=\"").appendInt(height).append("\" Landscape=\"").append(landscape ? "1" : "0")
            .append("\" Width=\"").appendInt(width).append("\">");
      text.append("<PAGEMARGIN Bottom=\"").appendInt(bottom).append("\" Footer=\"").appendInt(footer).append("\" Gutter=\"0\" Header=\"")
            .appendInt(header).append("\" Left=\"").appendInt(left).append("\" Right=\"").appendInt(right).append("\" Top=\"").appendInt(top)
            .append("\"/>");
      text.append("</PAGEDEF>");
   }
}
