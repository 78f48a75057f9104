package oz.export.model;

import common.io.file.FileOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes an OpenDocument text (.odt) package: the styles and the content of the pages.
 * <p>
 * The writer is a streaming element builder: each start call opens an element, the set calls
 * that follow give attributes to the element open last, and the matching end call closes it.
 * The body of every page arrives first and the styles after it (at the last page), so both are
 * kept until finish() puts the package together: content.xml (automatic styles and the body),
 * styles.xml (dash and marker styles, page layouts, master pages), meta.xml, the pictures and
 * the manifest. Lengths are given in centimetres.
 * <p>
 * Every shape of a page is anchored to its page (text:anchor-page-number) at a place measured
 * from the page's top left corner; horizontal places arrive measured from the left margin. Each
 * page gets one empty paragraph, which starts a new page and names the master page when the
 * page style changes.
 */
public class OdtWriter {

   /** An element being built: its name, its attributes and the markup of its children. */
   private static class Element {
      String name;
      final Map<String, String> attributes = new LinkedHashMap<String, String>();
      final StringBuilder children = new StringBuilder();
      /** where the element is written when it ends; null writes nothing */
      final StringBuilder target;
      /** the kind of element for the set calls: frame, paragraph, span, line, rect, image, cell, ... */
      final String kind;
      /** a table cell's default paragraph and text styles, or a frame's */
      String paragraphStyle = "";
      String textStyle = "";
      boolean covered;
      String bookmark = "";

      Element(String kind, String name, StringBuilder target) {
         this.kind = kind;
         this.name = name;
         this.target = target;
      }

      Element set(String attribute, String value) {
         attributes.put(attribute, value);
         return this;
      }

      void writeTo(StringBuilder out) {
         out.append('<').append(name);
         for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"").append(attributeText(attribute.getValue())).append('"');
         }
         if (children.length() == 0) {
            out.append("/>");
         } else {
            out.append('>').append(children).append("</").append(name).append('>');
         }
      }
   }

   /** A page layout: a page style as beginPageStyle ... endPageStyle gave it. */
   private static class PageLayout {
      String masterName = "";
      String orientation = "portrait";
      double width = 21.0;
      double height = 29.7;
      final double[] margins = new double[5];
   }

   /** A style being built: its element, its properties element and what the set calls collected. */
   private static class Style {
      final String kind;
      final Element element;
      final Element properties;
      final Map<String, Object> values = new LinkedHashMap<String, Object>();
      final StringBuilder target;

      Style(String kind, Element element, Element properties, StringBuilder target) {
         this.kind = kind;
         this.element = element;
         this.properties = properties;
         this.target = target;
      }
   }

   private static final String NAMESPACES = " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
         + " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
         + " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
         + " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
         + " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
         + " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\""
         + " xmlns:xlink=\"http://www.w3.org/1999/xlink\""
         + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
         + " xmlns:meta=\"urn:oasis:names:tc:opendocument:xmlns:meta:1.0\""
         + " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
         + " office:version=\"1.2\"";

   private static final String MIMETYPE = "application/vnd.oasis.opendocument.text";

   private StringBuilder frames;
   private StringBuilder paragraphs;
   private StringBuilder automaticStyles;
   private StringBuilder namedStyles;
   private StringBuilder masterStyles;
   private LinkedHashSet<String> fontFaces;
   private LinkedHashSet<String> pageParagraphStyles;
   private Map<String, byte[]> pictures;
   private List<PageLayout> layouts;
   private PageLayout openLayout;
   private boolean layoutChanged;
   private boolean standardLayoutUsed;
   private int pageNumber;
   private String pageMaster;
   private boolean splitPages;
   private Deque<Element> open;
   private Style style;
   private Element masterPage;
   private String pendingFontFace;
   private byte[] packageData;
   /** shapes named so far; names are unique in the document */
   private int shapeCount;

   public OdtWriter() {
      begin();
   }

   /**
    * Starts a new document: everything written before is dropped.
    */
   public void begin() {
      frames = new StringBuilder();
      paragraphs = new StringBuilder();
      automaticStyles = new StringBuilder();
      namedStyles = new StringBuilder();
      masterStyles = new StringBuilder();
      fontFaces = new LinkedHashSet<String>();
      pageParagraphStyles = new LinkedHashSet<String>();
      pictures = new LinkedHashMap<String, byte[]>();
      layouts = new ArrayList<PageLayout>();
      openLayout = null;
      layoutChanged = false;
      standardLayoutUsed = false;
      pageNumber = 0;
      pageMaster = "";
      open = new ArrayDeque<Element>();
      style = null;
      masterPage = null;
      packageData = null;
      shapeCount = 0;
   }

   public void setSplitPages(boolean splitPages) {
      this.splitPages = splitPages;
   }

   // ---------------------------------------------------------------------------------------
   // Page styles and pages

   /**
    * Opens a page style (a page layout "MP" plus its index, used by the master page named with
    * setPageStyleName); the pages that follow use it.
    */
   public void beginPageStyle() {
      openLayout = new PageLayout();
      layouts.add(openLayout);
      layoutChanged = true;
   }

   public void setPageStyleName(String text) {
      layout().masterName = text;
   }

   public void setOrientation(String text) {
      layout().orientation = text;
   }

   public void setPageWidth(double value) {
      layout().width = value;
   }

   public void setPageHeight(double value) {
      layout().height = value;
   }

   /**
    * The margin of side 1 left, 2 right, 3 top, 4 bottom.
    */
   public void setMargin(int value, double marginLeft) {
      layout().margins[side(value)] = marginLeft;
   }

   /**
    * Ends the page style settings: the body of a new page begins.
    */
   public void endPageStyle() {
      pageNumber++;
      if (layoutChanged && openLayout != null) {
         pageMaster = openLayout.masterName;
         layoutChanged = false;
      }
   }

   /**
    * Ends the body of the page: its paragraph starts the page, naming the page's master page
    * where the page style changed.
    */
   public void endPage() {
      String name;
      if (!pageMaster.isEmpty()) {
         name = "PM_" + pageMaster;
         if (pageParagraphStyles.add(name)) {
            automaticStyles.append("<style:style style:name=\"").append(attributeText(name))
                  .append("\" style:family=\"paragraph\" style:master-page-name=\"").append(attributeText(pageMaster)).append("\"/>");
         }
         pageMaster = "";
      } else {
         name = "PB";
         if (pageParagraphStyles.add(name)) {
            automaticStyles.append("<style:style style:name=\"PB\" style:family=\"paragraph\">"
                  + "<style:paragraph-properties fo:break-before=\"page\"/></style:style>");
         }
      }
      paragraphs.append("<text:p text:style-name=\"").append(attributeText(name)).append("\"/>");
   }

   /**
    * Ends the run of pages that share the open page style; a later page style opens the next.
    */
   public void closeMasterPage() {
      while (!open.isEmpty()) {
         end(open.peek().kind);
      }
      openLayout = null;
   }

   public void startMasterPage() {
      masterPage = new Element("master", "style:master-page", masterStyles);
   }

   public void setMasterPageName(String text) {
      masterPage.set("style:name", text);
   }

   public void setPageLayoutName(String text) {
      if (text.equals("Standard")) {
         standardLayoutUsed = true;
      }
      masterPage.set("style:page-layout-name", text);
   }

   public void endMasterPage() {
      masterPage.writeTo(masterStyles);
      masterPage = null;
   }

   private PageLayout layout() {
      if (openLayout == null) {
         beginPageStyle();
      }
      return openLayout;
   }

   // ---------------------------------------------------------------------------------------
   // Styles

   private Style startStyle(String kind, String family, String propertiesName) {
      Element element = new Element(kind, "style:style", automaticStyles).set("style:family", family);
      Element properties = new Element(kind, propertiesName, null);
      style = new Style(kind, element, properties, automaticStyles);
      return style;
   }

   private void endStyle() {
      Style done = style;
      style = null;
      if (!done.properties.attributes.isEmpty()) {
         done.properties.writeTo(done.element.children);
      }
      done.element.writeTo(done.target);
   }

   private Element properties() {
      return style.properties;
   }

   public void startParagraphStyle() {
      startStyle("paragraph", "paragraph", "style:paragraph-properties");
      properties().set("fo:margin-top", "0cm").set("fo:margin-bottom", "0cm");
   }

   public void setParagraphStyleName(String text) {
      style.element.set("style:name", text);
   }

   public void setTextAlign(String align) {
      properties().set("fo:text-align", textAlign(align));
   }

   public void setLineHeight(double lineHeight) {
      properties().set("style:line-height-at-least", length(lineHeight));
   }

   public void setTextIndent(double indent) {
      properties().set("fo:text-indent", length(indent));
   }

   public void endParagraphStyle() {
      endStyle();
   }

   public void startTextStyle() {
      startStyle("text", "text", "style:text-properties");
   }

   public void setTextStyleName(String text) {
      style.element.set("style:name", text);
   }

   public void setFontName(String _label) {
      declareFont(_label);
      properties().set("style:font-name", _label).set("style:font-name-asian", _label).set("style:font-name-complex", _label);
   }

   public void setFontSize(int _spacing) {
      String size = _spacing + "pt";
      properties().set("fo:font-size", size).set("style:font-size-asian", size).set("style:font-size-complex", size);
   }

   public void setFontColor(String _color) {
      properties().set("fo:color", _color);
   }

   public void setLetterSpacing(double _scale) {
      if (_scale != 0.0) {
         properties().set("fo:letter-spacing", length(_scale));
      }
   }

   /**
    * The width of the characters in percent of their normal width (0 normal).
    */
   public void setCharWidth(int _quality) {
      if (_quality > 0 && _quality != 100) {
         properties().set("style:text-scale", _quality + "%");
      }
   }

   public void setBold(boolean _enabled) {
      if (_enabled) {
         properties().set("fo:font-weight", "bold").set("style:font-weight-asian", "bold").set("style:font-weight-complex", "bold");
      }
   }

   public void setItalic(boolean _bold) {
      if (_bold) {
         properties().set("fo:font-style", "italic").set("style:font-style-asian", "italic").set("style:font-style-complex", "italic");
      }
   }

   public void setUnderline(boolean _italic) {
      if (_italic) {
         properties().set("style:text-underline-style", "solid").set("style:text-underline-width", "auto")
               .set("style:text-underline-color", "font-color");
      }
   }

   public void setStrikeout(boolean _underline) {
      if (_underline) {
         properties().set("style:text-line-through-style", "solid");
      }
   }

   public void setShadow(boolean _locked) {
      if (_locked) {
         properties().set("fo:text-shadow", "1pt 1pt");
      }
   }

   public void endTextStyle() {
      endStyle();
   }

   public void startFontFace() {
      pendingFontFace = "";
   }

   public void setFontFaceName(String _value) {
      pendingFontFace = _value;
   }

   public void endFontFace() {
      declareFont(pendingFontFace);
      pendingFontFace = null;
   }

   private void declareFont(String name) {
      if (name != null && !name.isEmpty()) {
         fontFaces.add(name);
      }
   }

   /**
    * The style of a frame or image: its border, padding, fill and the alignment of its text.
    */
   public void startGraphicStyle() {
      startStyle("graphic", "graphic", "style:graphic-properties");
      // Frames derive from the text frame style of pictures, so they may hold tables.
      style.element.set("style:parent-style-name", "Graphics");
      positioned(properties());
      // A frame's border is its fo:border; the outline of drawn shapes stays off.
      properties().set("draw:stroke", "none");
   }

   public void setGraphicStyleName(String text) {
      style.element.set("style:name", text);
   }

   /**
    * True when the frame's border is drawn as one box. A frame border in the document is always
    * one box around the frame (the width of setBorderWidth on every side), so this adds nothing.
    */
   public void setBoxBorder(boolean _visible) {
   }

   public void setBorderWidth(double _rotation) {
      style.values.put("borderWidth", _rotation);
      graphicBorder();
   }

   public void setBorderColor(String _borderColor) {
      style.values.put("borderColor", _borderColor);
      graphicBorder();
   }

   private void graphicBorder() {
      double width = style.values.containsKey("borderWidth") ? (Double) style.values.get("borderWidth") : 0.0;
      String color = style.values.containsKey("borderColor") ? (String) style.values.get("borderColor") : "#000000";
      properties().set("fo:border", border(width, "solid", color));
   }

   /**
    * The padding of side 1 left, 2 right, 3 top, 4 bottom.
    */
   public void setPadding(int value, double _x) {
      properties().set("fo:padding-" + SIDES[side(value)], length(_x));
   }

   /**
    * The space kept free around the frame on side 1 left, 2 right, 3 top, 4 bottom.
    */
   public void setInset(int value, double _paddingLeft) {
      properties().set("fo:margin-" + SIDES[side(value)], length(_paddingLeft));
   }

   public void setFillColor(String _fillColor) {
      style.values.put("fill", _fillColor);
      graphicFill();
   }

   public void setTransparent(boolean _filled) {
      style.values.put("transparent", _filled);
      graphicFill();
   }

   /**
    * The opacity of the fill in percent (100 opaque).
    */
   public void setOpacity(int _opacity) {
      style.values.put("opacity", _opacity);
      graphicFill();
   }

   private void graphicFill() {
      boolean transparent = Boolean.TRUE.equals(style.values.get("transparent"));
      String fill = style.values.containsKey("fill") ? (String) style.values.get("fill") : "#FFFFFF";
      int opacity = style.values.containsKey("opacity") ? (Integer) style.values.get("opacity") : 100;
      Element properties = properties();
      if (transparent || opacity <= 0) {
         properties.set("draw:fill", "none").set("fo:background-color", "transparent");
         properties.attributes.remove("draw:fill-color");
         properties.attributes.remove("draw:opacity");
         properties.attributes.remove("style:background-transparency");
      } else {
         properties.set("draw:fill", "solid").set("draw:fill-color", fill).set("fo:background-color", fill);
         if (opacity < 100) {
            properties.set("draw:opacity", opacity + "%").set("style:background-transparency", (100 - opacity) + "%");
         }
      }
   }

   public void setVerticalAlign(String _text) {
      properties().set("draw:textarea-vertical-align", verticalAlign(_text));
   }

   public void setHorizontalAlign(String _fontName) {
      properties().set("draw:textarea-horizontal-align", horizontalAlign(_fontName));
   }

   public void endGraphicStyle() {
      endStyle();
   }

   public void startLineStyle() {
      startStyle("line", "graphic", "style:graphic-properties");
      positioned(properties());
   }

   public void setLineStyleName(String text) {
      style.element.set("style:name", text);
   }

   /**
    * The kind of stroke: solid, dash, double or none.
    */
   public void setStrokeStyle(String _style) {
      String stroke = _style == null ? "solid" : _style.toLowerCase(Locale.ROOT);
      properties().set("draw:stroke", stroke.equals("dash") || stroke.equals("none") ? stroke : "solid");
   }

   public void setStrokeColor(String _color) {
      properties().set("svg:stroke-color", _color);
   }

   public void setStrokeWidth(double _lineWidth) {
      properties().set("svg:stroke-width", length(_lineWidth));
   }

   /**
    * The dash style (a name given to startDashStyle) the line is drawn with; "" for none.
    */
   public void setStrokeDash(String _fontFamily) {
      if (_fontFamily != null && !_fontFamily.isEmpty()) {
         properties().set("draw:stroke-dash", _fontFamily);
      }
   }

   public void setStrokeLinecap(String _fontSize) {
      if (_fontSize != null && !_fontSize.isEmpty()) {
         properties().set("svg:stroke-linecap", _fontSize);
      }
   }

   /**
    * The marker (a name given to startMarkerStyle) at the start of the line; "" for none.
    */
   public void setMarkerStart(String _fontStyle) {
      if (_fontStyle != null && !_fontStyle.isEmpty()) {
         properties().set("draw:marker-start", _fontStyle).set("draw:marker-start-width", "0.25cm");
      }
   }

   public void setMarkerEnd(String _alignment) {
      if (_alignment != null && !_alignment.isEmpty()) {
         properties().set("draw:marker-end", _alignment).set("draw:marker-end-width", "0.25cm");
      }
   }

   public void endLineStyle() {
      endStyle();
   }

   public void startRectStyle() {
      startStyle("rect", "graphic", "style:graphic-properties");
      positioned(properties());
   }

   public void setRectStyleName(String text) {
      style.element.set("style:name", text);
   }

   public void setRectFill(String fillColor) {
      if (!"none".equals(properties().attributes.get("draw:fill"))) {
         properties().set("draw:fill", "solid").set("draw:fill-color", fillColor);
      }
   }

   public void setRectStroke(String strokeColor) {
      properties().set("svg:stroke-color", strokeColor);
   }

   public void setRectStrokeWidth(double strokeWidth) {
      properties().set("draw:stroke", strokeWidth > 0.0 ? "solid" : "none").set("svg:stroke-width", length(strokeWidth));
   }

   public void setRectTransparent(boolean transparent) {
      if (transparent) {
         properties().set("draw:fill", "none");
         properties().attributes.remove("draw:fill-color");
      }
   }

   public void endRectStyle() {
      endStyle();
   }

   /**
    * A dash style called name: short dashes with gaps of half their length.
    */
   public void startDashStyle(String name) {
      Element dash = new Element("dash", "draw:stroke-dash", namedStyles).set("draw:name", name).set("draw:style", "rect")
            .set("draw:dots1", "1").set("draw:dots1-length", "0.2cm").set("draw:distance", "0.1cm");
      style = new Style("dash", dash, new Element("dash", "", null), namedStyles);
   }

   public void endDashStyle() {
      style.element.writeTo(namedStyles);
      style = null;
   }

   /**
    * A line end marker called name: an arrow head.
    */
   public void startMarkerStyle(String name) {
      Element marker = new Element("marker", "draw:marker", namedStyles).set("draw:name", name).set("svg:viewBox", "0 0 20 30")
            .set("svg:d", "M10 0l-10 30h20z");
      style = new Style("marker", marker, new Element("marker", "", null), namedStyles);
   }

   public void endMarkerStyle() {
      style.element.writeTo(namedStyles);
      style = null;
   }

   /**
    * A table style called text of the width (align: left, center, right; "" for left). It is
    * closed by endTable.
    */
   public void startTableStyle(String text, String align, double width) {
      startStyle("table", "table", "style:table-properties");
      style.element.set("style:name", text);
      properties().set("style:width", length(width)).set("table:align", align == null || align.isEmpty() ? "left" : align);
   }

   public void startColumnStyle(String text, double _ratio) {
      startStyle("column", "table-column", "style:table-column-properties");
      style.element.set("style:name", text);
      properties().set("style:column-width", length(_ratio));
   }

   public void endColumnStyle() {
      endStyle();
   }

   public void startRowStyle(String text, double _amount) {
      startStyle("row", "table-row", "style:table-row-properties");
      style.element.set("style:name", text);
      properties().set("style:min-row-height", length(_amount));
   }

   public void endRowStyle() {
      endStyle();
   }

   public void startCellStyle(String text) {
      startStyle("cell", "table-cell", "style:table-cell-properties");
      style.element.set("style:name", text);
   }

   /**
    * The border width of side 1 left, 2 right, 3 top, 4 bottom.
    */
   public void setCellBorderWidth(int value, double leftBorderWidth) {
      style.values.put("width" + side(value), leftBorderWidth);
      cellBorder(value);
   }

   public void setCellBorderColor(int value, String leftBorderColor) {
      style.values.put("color" + side(value), leftBorderColor);
      cellBorder(value);
   }

   /**
    * The line of side value: solid, double, dotted or none.
    */
   public void setCellBorderStyle(int value, String leftBorderStyle) {
      style.values.put("style" + side(value), leftBorderStyle);
      cellBorder(value);
   }

   private void cellBorder(int value) {
      int side = side(value);
      double width = style.values.containsKey("width" + side) ? (Double) style.values.get("width" + side) : 0.0;
      String color = style.values.containsKey("color" + side) ? (String) style.values.get("color" + side) : "#000000";
      String line = style.values.containsKey("style" + side) ? (String) style.values.get("style" + side) : "solid";
      properties().set("fo:border-" + SIDES[side], border(width, line, color));
   }

   public void setCellPadding(int value, double leftPadding) {
      properties().set("fo:padding-" + SIDES[side(value)], length(leftPadding));
   }

   public void setCellFill(String fillColor) {
      style.values.put("fill", fillColor);
      cellFill();
   }

   public void setCellOpacity(int opacity) {
      style.values.put("opacity", opacity);
      cellFill();
   }

   public void setCellTransparent(boolean transparent) {
      style.values.put("transparent", transparent);
      cellFill();
   }

   private void cellFill() {
      boolean transparent = Boolean.TRUE.equals(style.values.get("transparent"));
      int opacity = style.values.containsKey("opacity") ? (Integer) style.values.get("opacity") : 100;
      String fill = style.values.containsKey("fill") ? (String) style.values.get("fill") : "#FFFFFF";
      properties().set("fo:background-color", transparent || opacity <= 0 ? "transparent" : fill);
   }

   public void setCellVerticalAlign(String verticalAlign) {
      properties().set("style:vertical-align", verticalAlign(verticalAlign));
   }

   public void endCellStyle() {
      endStyle();
   }

   // ---------------------------------------------------------------------------------------
   // Page body

   /**
    * Opens a shape anchored to the page, value its drawing order; a negative width leaves its box
    * out (a line gives its points instead).
    */
   private Element startShape(String kind, String name, double width, double height, double x, double y, int value) {
      Element shape = new Element(kind, name, frames);
      shape.set("text:anchor-type", "page").set("text:anchor-page-number", Integer.toString(Math.max(1, pageNumber)));
      if (width >= 0.0) {
         shape.set("svg:x", length(pageX(x))).set("svg:y", length(y)).set("svg:width", length(width)).set("svg:height", length(height));
      }
      shape.set("draw:z-index", Integer.toString(value));
      open.push(shape);
      return shape;
   }

   /** x measured from the left margin as measured from the page's left edge */
   private double pageX(double x) {
      return x + (openLayout != null ? openLayout.margins[1] : layouts.isEmpty() ? 0.0 : layouts.get(layouts.size() - 1).margins[1]);
   }

   private Element push(String kind, String name) {
      Element parent = open.peek();
      Element element = new Element(kind, name, parent == null ? frames : parent.children);
      open.push(element);
      return element;
   }

   /**
    * Closes the open elements up to and including the innermost one of kind.
    */
   private void end(String kind) {
      while (!open.isEmpty()) {
         Element element = open.pop();
         close(element);
         if (element.kind.equals(kind)) {
            return;
         }
      }
   }

   private void close(Element element) {
      if (element.target == null) {
         return;
      }
      if (element.kind.equals("cell")) {
         int columns = element.attributes.containsKey("table:number-columns-spanned")
               ? Integer.parseInt(element.attributes.get("table:number-columns-spanned")) : 1;
         if (element.covered) {
            // A cell under a cell spanning rows: one covered cell per column it spans.
            for (int i = 0; i < columns; i++) {
               element.target.append("<table:covered-table-cell/>");
            }
            return;
         }
         if (element.children.length() == 0) {
            element.children.append("<text:p/>");
         }
         element.writeTo(element.target);
         // The columns a cell spans are covered cells after it.
         for (int i = 1; i < columns; i++) {
            element.target.append("<table:covered-table-cell/>");
         }
         return;
      }
      if (element.kind.equals("tablebox")) {
         // Text in a frame ends with a paragraph, also after a table.
         element.children.append("<text:p/>");
      }
      element.writeTo(element.target);
   }

   private Element innermost(String kind) {
      for (Element element : open) {
         if (element.kind.equals(kind)) {
            return element;
         }
      }
      return null;
   }

   /**
    * A text frame of width by height at x, y (x from the left margin); value is its drawing
    * order.
    */
   public void startTextFrame(double width, double height, double boundaryX, double boundaryY, int value) {
      Element frame = startShape("frame", "draw:frame", width, height, boundaryX, boundaryY, value);
      frame.set("draw:name", "Frame" + (++shapeCount));
      Element box = push("textbox", "draw:text-box");
      box.set("fo:min-height", length(height));
   }

   public void setFrameGraphicStyle(String text) {
      innermost("frame").attributes.put("draw:style-name", text);
   }

   public void setFrameParagraphStyle(String text) {
      innermost("frame").paragraphStyle = text;
   }

   public void setFrameTextStyle(String text) {
      innermost("frame").textStyle = text;
   }

   /**
    * A line of plain text (XML-escaped, tabs marked TAB) as a paragraph of the open frame.
    */
   public void writeFrameText(String text) {
      Element frame = innermost("frame");
      writeParagraph(open.peek(), frame.paragraphStyle, frame.textStyle, text, "");
   }

   public void startFrameParagraph() {
      push("paragraph", "text:p").set("text:style-name", innermost("frame").paragraphStyle);
   }

   public void startCellParagraph() {
      Element cell = innermost("cell");
      Element paragraph = push("paragraph", "text:p").set("text:style-name", cell.paragraphStyle);
      bookmark(cell, paragraph.children);
   }

   public void setParagraphStyle(String text) {
      innermost("paragraph").set("text:style-name", text);
   }

   public void startSpan() {
      push("span", "text:span");
   }

   public void setSpanStyle(String text) {
      innermost("span").set("text:style-name", text);
   }

   public void writeSpanText(String processedContent) {
      open.peek().children.append(markup(processedContent));
   }

   public void endSpan() {
      end("span");
   }

   public void endParagraph() {
      end("paragraph");
   }

   public void endTextFrame() {
      end("frame");
   }

   /**
    * A line from x1, y1 to x2, y2 (x from the left margin); value is its drawing order, arrow
    * tells a line that may carry markers.
    */
   public void startLine(double boundaryX, double boundaryY, double boundaryX2, double value, int value2, boolean flag) {
      startShape("line", "draw:line", -1.0, 0.0, 0.0, 0.0, value2)
            .set("svg:x1", length(pageX(boundaryX))).set("svg:y1", length(boundaryY))
            .set("svg:x2", length(pageX(boundaryX2))).set("svg:y2", length(value));
   }

   /**
    * startLine takes the second point's y as its fourth argument; the line is open until endLine.
    */
   public void setLineStyle(String text) {
      innermost("line").attributes.put("draw:style-name", text);
   }

   public void endLine() {
      end("line");
   }

   public void startRect(double width, double height, double x, double y, int value) {
      startShape("rect", "draw:rect", width, height, x, y, value);
   }

   public void setRectStyle(String text) {
      innermost("rect").attributes.put("draw:style-name", text);
   }

   public void endRect() {
      end("rect");
   }

   /**
    * An image of width by height at x, y (x from the left margin): imageData (PNG or JPEG)
    * stored in the package. Without data nothing is written.
    */
   public void addImage(double width, double height, double x, double y, int value, String text, byte[] imageData) {
      if (imageData == null || imageData.length == 0) {
         open.push(new Element("image", "draw:frame", null));
         return;
      }
      Element frame = startShape("image", "draw:frame", width, height, x, y, value);
      frame.set("draw:name", "Image" + (++shapeCount));
      String name = "Pictures/image" + (pictures.size() + 1) + (isPng(imageData) ? ".png" : ".jpg");
      pictures.put(name, imageData);
      frame.children.append("<draw:image xlink:href=\"").append(name)
            .append("\" xlink:type=\"simple\" xlink:show=\"embed\" xlink:actuate=\"onLoad\"/>");
   }

   public void setImageGraphicStyle(String text) {
      Element image = innermost("image");
      image.attributes.put("draw:style-name", text);
   }

   public void endImage() {
      end("image");
   }

   /**
    * A table of width by height at x, y (x from the left margin), in a frame of its own, with
    * the table style text.
    */
   public void startTable(double width, double height, double x, double y, int value, String text) {
      Element frame = startShape("tableframe", "draw:frame", width, height, x, y, value);
      frame.set("draw:name", "Table" + (++shapeCount)).set("draw:style-name", "TF");
      if (pageParagraphStyles.add("TF")) {
         Element properties = new Element("tf", "style:graphic-properties", null);
         positioned(properties);
         properties.set("fo:padding", "0cm").set("fo:border", "none").set("draw:stroke", "none").set("draw:fill", "none")
               .set("fo:background-color", "transparent");
         StringBuilder tf = new StringBuilder("<style:style style:name=\"TF\" style:family=\"graphic\" style:parent-style-name=\"Graphics\">");
         properties.writeTo(tf);
         automaticStyles.append(tf).append("</style:style>");
      }
      push("tablebox", "draw:text-box").set("fo:min-height", length(height));
      push("table", "table:table").set("table:name", "Table" + shapeCount).set("table:style-name", text);
   }

   public void startColumn() {
      push("column", "table:table-column");
   }

   public void setColumnStyle(String text) {
      innermost("column").set("table:style-name", text);
   }

   public void endColumn() {
      end("column");
   }

   public void startRow() {
      push("row", "table:table-row");
   }

   public void setRowStyle(String text) {
      innermost("row").set("table:style-name", text);
   }

   public void endRow() {
      end("row");
   }

   public void startCell() {
      push("cell", "table:table-cell").set("office:value-type", "string");
   }

   public void setColumnSpan(int columnSpan) {
      innermost("cell").set("table:number-columns-spanned", Integer.toString(columnSpan));
   }

   public void setRowSpan(int rowSpan) {
      innermost("cell").set("table:number-rows-spanned", Integer.toString(rowSpan));
   }

   /**
    * Marks the cell as covered by a cell spanning rows above it: its content is not written.
    */
   public void setCovered(boolean flag) {
      innermost("cell").covered = flag;
   }

   /**
    * The name of the cell, written as a bookmark at the start of its text.
    */
   public void setCellName(String name) {
      innermost("cell").bookmark = name == null ? "" : name;
   }

   public void setCellStyle(String text) {
      innermost("cell").set("table:style-name", text);
   }

   public void setCellParagraphStyle(String text) {
      innermost("cell").paragraphStyle = text;
   }

   public void setCellTextStyle(String text) {
      innermost("cell").textStyle = text;
   }

   /**
    * A line of plain text (XML-escaped, tabs marked TAB) as a paragraph of the open cell.
    */
   public void writeCellText(String text) {
      Element cell = innermost("cell");
      writeParagraph(cell, cell.paragraphStyle, cell.textStyle, text, cell.bookmark);
      cell.bookmark = "";
   }

   public void endCell() {
      end("cell");
   }

   /**
    * Ends the open table, or the table style startTableStyle opened.
    */
   public void endTable() {
      if (style != null && style.kind.equals("table")) {
         endStyle();
      } else {
         end("tableframe");
      }
   }

   private void bookmark(Element cell, StringBuilder out) {
      if (!cell.bookmark.isEmpty()) {
         out.append("<text:bookmark text:name=\"").append(attributeText(cell.bookmark)).append("\"/>");
         cell.bookmark = "";
      }
   }

   private static void writeParagraph(Element parent, String paragraphStyle, String textStyle, String text, String bookmark) {
      StringBuilder out = parent.children;
      out.append("<text:p");
      if (!paragraphStyle.isEmpty()) {
         out.append(" text:style-name=\"").append(attributeText(paragraphStyle)).append('"');
      }
      out.append('>');
      if (!bookmark.isEmpty()) {
         out.append("<text:bookmark text:name=\"").append(attributeText(bookmark)).append("\"/>");
      }
      if (!textStyle.isEmpty()) {
         out.append("<text:span text:style-name=\"").append(attributeText(textStyle)).append("\">").append(markup(text)).append("</text:span>");
      } else {
         out.append(markup(text));
      }
      out.append("</text:p>");
   }

   /**
    * Escaped text as paragraph content: the TAB marks (escaped or not) become tabs, and runs of
    * blanks are kept.
    */
   private static String markup(String text) {
      String marked = text.replace("&lt;TAB/&gt;", "<text:tab/>").replace("<TAB/>", "<text:tab/>");
      StringBuilder out = new StringBuilder(marked.length());
      int i = 0;
      while (i < marked.length()) {
         char c = marked.charAt(i);
         if (c == ' ' && (i == 0 || i + 1 < marked.length() && marked.charAt(i + 1) == ' ')) {
            int run = 0;
            while (i < marked.length() && marked.charAt(i) == ' ') {
               run++;
               i++;
            }
            out.append("<text:s text:c=\"").append(run).append("\"/>");
            continue;
         }
         out.append(c);
         i++;
      }
      return out.toString();
   }

   // ---------------------------------------------------------------------------------------
   // The package

   /**
    * Puts the package together from what was written.
    */
   public void finish() {
      while (!open.isEmpty()) {
         end(open.peek().kind);
      }
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         ZipOutputStream zip = new ZipOutputStream(bytes);
         putMimetype(zip, MIMETYPE);
         putEntry(zip, "content.xml", content().getBytes(StandardCharsets.UTF_8));
         putEntry(zip, "styles.xml", styles().getBytes(StandardCharsets.UTF_8));
         putEntry(zip, "meta.xml", meta().getBytes(StandardCharsets.UTF_8));
         for (Map.Entry<String, byte[]> picture : pictures.entrySet()) {
            putEntry(zip, picture.getKey(), picture.getValue());
         }
         putEntry(zip, "META-INF/manifest.xml", manifest().getBytes(StandardCharsets.UTF_8));
         zip.close();
         packageData = bytes.toByteArray();
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   /**
    * Puts the package's mimetype as its first entry, stored, so readers can tell the package by
    * its start.
    */
   public static void putMimetype(ZipOutputStream zip, String mimetype) throws IOException {
      byte[] data = mimetype.getBytes(StandardCharsets.US_ASCII);
      ZipEntry entry = new ZipEntry("mimetype");
      entry.setMethod(ZipEntry.STORED);
      entry.setSize(data.length);
      entry.setCompressedSize(data.length);
      CRC32 crc = new CRC32();
      crc.update(data);
      entry.setCrc(crc.getValue());
      zip.putNextEntry(entry);
      zip.write(data);
      zip.closeEntry();
   }

   private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
      zip.putNextEntry(new ZipEntry(name));
      zip.write(data);
      zip.closeEntry();
   }

   public void save(FileOutput fileOutput) {
      write(fileOutput);
   }

   public void save(String path) {
      try {
         write(new FileOutput(path));
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   private void write(OutputStream out) {
      if (packageData == null) {
         finish();
      }
      try (OutputStream stream = out) {
         stream.write(packageData);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   private String fontFaceDecls() {
      StringBuilder out = new StringBuilder("<office:font-face-decls>");
      for (String font : fontFaces) {
         out.append("<style:font-face style:name=\"").append(attributeText(font)).append("\" svg:font-family=\"")
               .append(attributeText("'" + family(font) + "'")).append("\"/>");
      }
      return out.append("</office:font-face-decls>").toString();
   }

   /** the family of a platform font name: "Arial,Bold" is Arial (the style is set apart) */
   private static String family(String font) {
      int comma = font.indexOf(',');
      return comma > 0 ? font.substring(0, comma) : font;
   }

   private String content() {
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content" + NAMESPACES + ">" + fontFaceDecls()
            + "<office:automatic-styles>" + automaticStyles + "</office:automatic-styles>"
            + "<office:body><office:text>" + frames + paragraphs + "</office:text></office:body></office:document-content>";
   }

   private String styles() {
      StringBuilder pageLayouts = new StringBuilder();
      for (int i = 0; i < layouts.size(); i++) {
         pageLayouts.append(pageLayout("MP" + i, layouts.get(i)));
      }
      if (standardLayoutUsed && !layouts.isEmpty()) {
         pageLayouts.append(pageLayout("Standard", layouts.get(0)));
      }
      String masters = masterStyles.length() > 0 ? masterStyles.toString()
            : layouts.isEmpty() ? "" : "<style:master-page style:name=\"PS1\" style:page-layout-name=\"MP0\"/>";
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-styles" + NAMESPACES + ">" + fontFaceDecls()
            + "<office:styles>" + namedStyles + "</office:styles>"
            + "<office:automatic-styles>" + pageLayouts + "</office:automatic-styles>"
            + "<office:master-styles>" + masters + "</office:master-styles></office:document-styles>";
   }

   private static String pageLayout(String name, PageLayout layout) {
      return "<style:page-layout style:name=\"" + name + "\"><style:page-layout-properties fo:page-width=\"" + length(layout.width)
            + "\" fo:page-height=\"" + length(layout.height) + "\" style:print-orientation=\"" + attributeText(layout.orientation)
            + "\" fo:margin-left=\"" + length(layout.margins[1]) + "\" fo:margin-right=\"" + length(layout.margins[2])
            + "\" fo:margin-top=\"" + length(layout.margins[3]) + "\" fo:margin-bottom=\"" + length(layout.margins[4])
            + "\"/></style:page-layout>";
   }

   private static String meta() {
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-meta" + NAMESPACES + "><office:meta>"
            + "<meta:generator>oz report export</meta:generator></office:meta></office:document-meta>";
   }

   private String manifest() {
      StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
            + "<manifest:file-entry manifest:full-path=\"/\" manifest:version=\"1.2\" manifest:media-type=\"" + MIMETYPE + "\"/>"
            + "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
            + "<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>"
            + "<manifest:file-entry manifest:full-path=\"meta.xml\" manifest:media-type=\"text/xml\"/>");
      for (String picture : pictures.keySet()) {
         out.append("<manifest:file-entry manifest:full-path=\"").append(picture).append("\" manifest:media-type=\"")
               .append(picture.endsWith(".png") ? "image/png" : "image/jpeg").append("\"/>");
      }
      return out.append("</manifest:manifest>").toString();
   }

   // ---------------------------------------------------------------------------------------
   // Values

   private static final String[] SIDES = { "", "left", "right", "top", "bottom" };

   /** side 1 left, 2 right, 3 top, 4 bottom; anything else is taken as left */
   private static int side(int value) {
      return value >= 1 && value <= 4 ? value : 1;
   }

   private static String length(double centimetres) {
      return String.format(Locale.ROOT, "%.4fcm", centimetres);
   }

   private static String border(double width, String line, String color) {
      String kind = line == null ? "solid" : line.toLowerCase(Locale.ROOT);
      if (width <= 0.0 || kind.equals("none")) {
         return "none";
      }
      if (!kind.equals("double") && !kind.equals("dotted") && !kind.equals("dashed")) {
         kind = "solid";
      }
      return length(width) + " " + kind + " " + (color == null || color.isEmpty() ? "#000000" : color);
   }

   private static String textAlign(String align) {
      switch (align == null ? "" : align.toLowerCase(Locale.ROOT)) {
      case "left":
         return "start";
      case "right":
         return "end";
      case "justify":
      case "distributed":
         return "justify";
      default:
         return "center";
      }
   }

   private static String verticalAlign(String align) {
      String a = align == null ? "" : align.toLowerCase(Locale.ROOT);
      return a.equals("top") || a.equals("bottom") ? a : "middle";
   }

   private static String horizontalAlign(String align) {
      String a = align == null ? "" : align.toLowerCase(Locale.ROOT);
      return a.equals("left") || a.equals("right") || a.equals("justify") ? a : "center";
   }

   /** Shapes stand at a place measured from the page's top left corner, over the text. */
   private static void positioned(Element properties) {
      properties.set("style:wrap", "run-through").set("style:run-through", "foreground")
            .set("style:vertical-pos", "from-top").set("style:vertical-rel", "page")
            .set("style:horizontal-pos", "from-left").set("style:horizontal-rel", "page");
   }

   private static boolean isPng(byte[] data) {
      return data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
   }

   /**
    * Text for an attribute value: the characters XML gives a meaning written as entities.
    */
   private static String attributeText(String value) {
      if (value == null) {
         return "";
      }
      return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }
}
