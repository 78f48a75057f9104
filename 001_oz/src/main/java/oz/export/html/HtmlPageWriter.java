/*
 * Turns one report page into absolutely positioned HTML layers plus shared CSS rules, writing CSS
 * to one TextBuilder and markup to another. A constructor prepares the output directory and calls
 * renderPage at once. renderPage walks the page's shapes and, by shape type and display mode,
 * emits a styled text box (writeStyles then writeTextBox), an image element (writeImageElement) or
 * a rasterized picture (writeShapeImage, writeBitmapImage). A RenderState handed between writers
 * carries the z-index and image counters and the tables that keep border, font and alignment rules
 * from being written twice. Images are written as files under the output directory and referenced
 * by rewritten URLs, or embedded as base64 data URIs.
 */
package oz.export.html;

import core.error.DataSetIndexException;

import common.io.stream.FileInput;
import common.io.file.FileOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oz.Accessor;
import oz.ApiContext;
import oz.BindFileHelper;
import oz.DoubleList;
import oz.Bounds;
import oz.IntHolder;
import oz.OZ;
import oz.OZByteArray;
import oz.ObjectHolder;
import oz.ObjectList;
import oz.api.OZReportAPI;
import oz.client.BorderRadius;
import oz.client.ClientInfo;
import oz.client.LoadedImage;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.client.image.ImageInfo;
import oz.client.image.ImageLoader;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.CheckBoxShape;
import oz.client.shape.ChildComponent;
import oz.client.shape.ComboShape;
import oz.client.shape.ComponentTypes;
import oz.client.shape.FramedShape;
import oz.client.shape.HitResult;
import oz.client.shape.ImageShape2;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.client.shape.TextHelper;
import oz.client.shape.XmlEscaper;
import oz.client.util.TextRun;
import oz.export.util.ExportUtil;
import oz.export.util.ImageBounds;
import oz.base.Base64Encoder;
import oz.util.TextBuilder;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.DocSettings;
import oz.viewer.options.HtmlExportOptions;

/**
 * Renders a {@link oz.client.shape.Page} into HTML/CSS markup.
 * <p>
 * Each shape becomes an absolutely positioned {@code <div>} layer. Text is emitted
 * inside HTML tables; borders, font sizes, font families and alignments become CSS
 * classes that are shared between shapes. Shapes that cannot be written as text are
 * rasterized to JPEG/PNG files in {@link #outputDir} or embedded as data URIs.
 * </p>
 */
public class HtmlPageWriter {

   /**
    * Page origin in document points, set by the constructors and adjusted for margins in
    * renderPage. It places only the outer container; renderPage then resets both to 0, so every
    * shape is positioned relative to that container.
    */
   private int offsetX;
   private int offsetY;

   /**
    * CSS rules go to styleOut, inside the style block opened by writeHeader, and element markup
    * goes to htmlOut. Both builders are supplied by the caller and are only appended to.
    */
   private TextBuilder styleOut;
   private TextBuilder htmlOut;
   /**
    * Holds the z-index counter, the styled and image counters and the dedup tables for border,
    * font and alignment rules. The second constructor takes it from the caller, so numbering
    * continues across pages and rules already emitted are found again.
    */
   private RenderState renderState;  /* shared across pages */
   private boolean legacyLayout;
   /**
    * When fontSize is above 0, every text box uses one font-size id 'f_<size>', and
    * fontSizeWritten keeps this writer from emitting that rule twice. At 0 or below,
    * writeFontSizeClass builds a separate id for each size, line-height and spacing combination.
    */
   private boolean fontSizeWritten;
   private int fontSize;

   /**
    * outputDir ends with '/' in both constructors and is where image files are written. baseDir is
    * the document path used to turn file paths into './' relative URLs. fileBase prefixes
    * generated image names such as '<fileBase>_html_3.jpg'.
    */
   private String outputDir;
   private String baseDir;
   private String fileBase;

   private HtmlExportOptions pageModel;
   /**
    * generatedFiles receives the path of each image file written. imageCache maps an image source
    * value to the URL or data URI already emitted for it, so the same image is copied, loaded or
    * encoded only once.
    */
   private ObjectList generatedFiles;
   private ReportViewer viewerContext;
   private Accessor imageCache;

   private boolean compatMode;
   private boolean pending = false;
   private String unitSuffix;  /* CSS unit for layout dimensions */
   /**
    * When non-empty, rootPath replaces page string attribute 32 as the folder that writeShapeImage
    * strips from relative image URLs. It is also passed to page.addResource.
    */
   private String rootPath;
   /**
    * Set from svgMode. When true, the container gets no width or height, and text-box backgrounds
    * use rgba() instead of opacity filters.
    */
   private boolean transparentBackground;


   /**
    * Creates a writer with a fresh render state and immediately renders the page.
    */
   public HtmlPageWriter(HtmlExportOptions docInfo, int docX, int docY, Page page,
      TextBuilder cssStyles, TextBuilder htmlBody, int xOffset, int yOffset,
      int relW, int relH, String docPath, String fileName, String targetDir,
      ObjectList imageList, int defaultSize, ReportViewer viewer, Accessor colorCache)
   {
      imageCache = colorCache;
      compatMode = ApiContext.current().htmlCompat;
      unitSuffix = "px";
      legacyLayout = true;

      pageModel = docInfo;
      offsetX = docX;
      offsetY = docY;
      generatedFiles = imageList;
      // This constructor creates a RenderState of its own, so numbering and rule dedup are not
      // shared with any other writer.
      renderState = new RenderState();

      styleOut = cssStyles;
      htmlOut = htmlBody;
      fontSize = defaultSize;
      // Backslashes become slashes and a trailing '/' is added before normalizing; for example
      // 'C:\out\html' becomes 'C:/out/html/'. targetDir must not be empty, because its last
      // character is read. The check after OZ.normalizePath guarantees a trailing '/' whatever
      // normalizing returns.
      String absPath = targetDir.replace("\\", "/");
      fontSizeWritten = false;
      if(absPath.charAt(absPath.length()-1) != '/' && absPath.charAt(absPath.length()-1) != '\\')
         absPath = absPath + "/";

      viewerContext = viewer;

      targetDir = OZ.normalizePath(OZ.trim(absPath.replace("\\", "/")));
      if(targetDir.lastIndexOf('/') + 1 != targetDir.length())
         targetDir = targetDir + "/";
      // The directory is created before rendering because writeBitmapImage, writeShapeImage and
      // writeImageElement write files straight into outputDir.
      BindFileHelper.ensureDirectory(targetDir);
      outputDir = targetDir;
      baseDir = docPath;
      fileBase = fileName;
      rootPath = "";

      transparentBackground = false;

      // Rendering runs inside the constructor, so every field above must already be set when this
      // call is made.
      renderPage(page, xOffset, yOffset, relW, relH);
   }


   /**
    * Creates a writer that continues an existing render state and immediately renders the page.
    *
    * @param xOffset   x offset of the page in document points
    * @param yOffset   y offset of the page in document points
    * @param relW      page width in document points
    * @param relH      page height in document points
    * @param colorCache cache of image source to output URL mappings
    */
   public HtmlPageWriter(HtmlExportOptions model, Page page, TextBuilder cssStyles,
      TextBuilder htmlBody, int pageX, int pageY, int xOffset, int yOffset, int relW, int relH,
      String docPath, String fileName, String targetDir, RenderState state,
      ObjectList imageList, int defaultSize, ReportViewer viewer, Accessor colorCache,
      boolean fixedLayout, boolean outerClosed, boolean startEdge, String refPath,
      boolean svgMode)
   {
      compatMode = ApiContext.current().htmlCompat;
      unitSuffix = "px";
      fontSize = defaultSize;
      imageCache = colorCache;
      legacyLayout = false;
      rootPath = refPath;

      pageModel = model;
      offsetX = xOffset;
      offsetY = yOffset;
      generatedFiles = imageList;
      // The caller's RenderState is reused, so zIndex, image numbering and the emitted-rule tables
      // carry on from earlier pages. renderPage writes the CSS header only while zIndex is still
      // 0.
      renderState = state;

      styleOut = cssStyles;
      htmlOut = htmlBody;
      fontSizeWritten = false;
      fontSize = defaultSize;
      String absPath = targetDir.replace("\\", "/");
      if(absPath.charAt(absPath.length()-1) != '/' && absPath.charAt(absPath.length()-1) != '\\')
         absPath = absPath + "/";

      viewerContext = viewer;

      absPath.replace("\\", "/");
      targetDir = OZ.normalizePath(OZ.trim(absPath));
      if(targetDir.lastIndexOf('/') + 1 != targetDir.length())
         targetDir = targetDir + "/";
      BindFileHelper.ensureDirectory(targetDir);
      outputDir = targetDir;
      baseDir = docPath;
      fileBase = fileName;

      transparentBackground = svgMode;
      // offsetX was taken from xOffset above, while renderPage receives pageY as its y position
      // and combines it with the header offset to set offsetY.
      renderPage(page, pageX, pageY, relW, relH, fixedLayout, outerClosed, startEdge);
   }

   /**
    * Convenience form used by the first constructor: fixed layout, the outer div closed, and the
    * page treated as the start edge, so no header offset is applied.
    */
   void renderPage(Page page, int xOffset, int yOffset, int relW, int relH)
   {
      renderPage(page, xOffset, yOffset, relW, relH, true, true, true);
   }

   /**
    * Writes the page container and then each exportable shape. Order matters: the container's
    * position uses offsetX and offsetY, which are then zeroed so shape coordinates become relative
    * to the container. Each written shape raises renderState.zIndex once, and again after any
    * extra bitmap layer, so later shapes stack higher.
    */
   void renderPage(Page page, int xOffset, int yOffset, int relW, int relH,
                   boolean fixedLayout, boolean outerClosed, boolean startEdge)
   {
      // The Context carries the report's font mapper, zoom, language and resolution. It is handed
      // to writeTextBox for HTML and text-run generation.
      Context ctx = new Context(null,
         page.report.settings.fontMapper, false, page.report.zoom(), page.report.settings.language, page.report.resolution());

      String text = null;
      int prevMode = -1;
      // The header is written while zIndex is still 0, that is, before any shape has been written
      // with this state. A page with no exported shapes leaves it at 0, so the next page sharing
      // the state writes the header again.
      if(renderState.zIndex == 0)
         writeHeader(xOffset, yOffset);

      int pageH = 0;
      int contentShift = 0;
      // On a continuation page (startEdge false) in fixed layout, content is pushed down by the
      // model's header offset. The same amount is added to the container height below.
      if(!startEdge && fixedLayout)
         contentShift = pageModel.headerOffset();

      // In flowing layout the model's margins are refreshed and subtracted from the origin before
      // the container is positioned.
      if(!fixedLayout) {
         pageModel.updateMargins();
         offsetY = yOffset + contentShift - pageModel.marginTop();
         offsetX = offsetX - pageModel.marginLeft();
      } else
         offsetY = yOffset + contentShift;

      // HTML 4.01 output gets an extra centering wrapper as wide as the page.
      if(OZ.compare(pageModel.htmlVersion(), "4.01") == 0) {
         htmlOut.append("<div style=\"margin: 0 auto; width:");
         // Widths are taken as the difference of two rounded edges, matching how element positions
         // are computed, rather than as a rounded width. With offsetX 10 and relW 100:
         // toPixels(110)=147 minus toPixels(10)=13 gives 134px, where toPixels(100) alone would
         // give 133.
         int bandRight = toPixels((double) offsetX + relW);
         int bandLeft = toPixels((double) offsetX);
         htmlOut.appendInt(bandRight - bandLeft);
         htmlOut.append(unitSuffix);
         htmlOut.append("\">\n");
      }
      // Fixed layout makes the container position:relative, so it stays in document flow.
      // Otherwise it keeps the absolute positioning of the 'offset' class from writeHeader.
      if(fixedLayout)
         htmlOut.append("<div class=offset style=\"position:relative;background-color:transparent;left:");
      else
         htmlOut.append("<div class=offset style=\"background-color:transparent;left:");

      htmlOut.appendInt(toPixels((double) offsetX));
      htmlOut.append(unitSuffix);
      htmlOut.append(";top:");
      htmlOut.appendInt(toPixels((double) offsetY));
      htmlOut.append(unitSuffix);
      // With a transparent (SVG-mode) background, only left and top are written and the container
      // has no explicit size.
      if(!transparentBackground) {
         htmlOut.append(";width:");
         int bandRight = toPixels((double) (offsetX + relW));
         int bandLeft = toPixels((double) offsetX);
         htmlOut.appendInt(bandRight - bandLeft);

         htmlOut.append(unitSuffix);
         htmlOut.append(";height:");
         int bandBottom = toPixels((double) (offsetY + relH));
         int bandTop = toPixels((double) offsetY);
         // The height includes the header shift, so content moved down by contentShift still fits
         // inside the container.
         htmlOut.appendInt(bandBottom - bandTop + toPixels((double) contentShift));
         htmlOut.append(unitSuffix);
      }
      htmlOut.append("\">\n");

      // From here on, coordinates are relative to the container just opened.
      offsetX = 0;
      offsetY = 0;
      ObjectList shapeList = page.getShapes();
      // With a positive hide mode, ButtonElements in display mode 2 are left out entirely. Other
      // shapes are not affected by this setting.
      int noInteractHidden = viewerContext.getReport().getInput().getHideMode();
      for(int si = 0; si < shapeList.size(); si++) {
         Shape shape = (Shape) shapeList.elementAt(si);
         /* hidden input elements are skipped */
         if(shape.isVisible() && ExportUtil.isExportable(shape, pageModel)
               && (noInteractHidden <= 0 || !(shape instanceof ButtonElement) || ((ButtonElement) shape).getDisplayMode() != 2)) {
            // zIndex is raised before writing, so each layer gets a larger z-index than the
            // previous one. Paths that add a second bitmap layer raise it again afterwards.
            renderState.zIndex++;

            boolean ignoreFont = false;

            int shapeType = shape.getShapeType();
            // Only shapes in categories 7 and 8 are handled as ButtonElements with text and style
            // output. Every other shape goes to writeShapeImage with a null element and is
            // rasterized.
            int groupType = ComponentTypes.getCategory(shapeType);

            ButtonElement elem;
            if(groupType != 7 && groupType != 8) {
               elem = null;
            } else {
               elem = (ButtonElement) shape;
               if(shapeType == 82 && ((BaseShape) elem).getImageUrl().length() != 0)
                  ignoreFont = true;
            }

            if(elem != null) {
               // Dispatch order: types 52 and 53 first, then 59 and 60, then 57 and 82 carrying an
               // image, then 55, then all other button elements.
               if(shapeType != 52 && shapeType != 53) {
                  if(shapeType != 59 && shapeType != 60) {
                     // Types 57 and 82 with a non-empty image URL are rasterized whole by
                     // writeShapeImage. Without a URL they fall through to the text and image
                     // handling below.
                     if(shapeType != 57 && shapeType != 82 || OZ.isEmpty(((BaseShape) elem).getImageUrl())) {
                        if(shapeType == 55) {
                           if(elem.getDisplayMode() == 2) {
                              // writeBorderClass appends one entry to borderClassIndexes, and the
                              // next writer reads it at index styledCount. styledCount must
                              // therefore be raised after each such pair; otherwise later elements
                              // would pick up the wrong border class.
                              writeBorderClass(elem);
                              writeImageElement(elem, page);
                              renderState.styledCount++;
                           } else {
                              // For type 55 outside display mode 2, when bit 1 of the report flags
                              // is clear, the element briefly gets a height of its font size plus
                              // 4 points (font 10 gives 14). This keeps the text box one line
                              // tall; the original height is restored straight after, so later use
                              // of the shape sees its own height.
                              double dy = 0.0;
                              double orgHeight = ((ButtonElement) shape).getHeight();
                              if((shape.report.settings.flags & 1) == 0) {
                                 float checkFontSize = ((ButtonElement) shape).getFontSize() + 4.0F;
                                 ((ButtonElement) shape).setHeight(checkFontSize);
                              }
                              writeStyles(elem);
                              writeTextBox(ctx, elem, true, page);
                              renderState.styledCount++;
                              ((ButtonElement) shape).setHeight(orgHeight);
                           }
                           // Type 55 always gets an extra bitmap layer. It is drawn after the text
                           // box at the same z-index, and zIndex is then raised so the next shape
                           // stacks above both.
                           writeBitmapImage(shape, page);
                           renderState.zIndex++;
                        } else {
                           // Display modes 1 and 8 become styled text boxes. Mode 2, or
                           // ignoreFont, becomes an image element. Any other mode is rasterized.
                           int visMode = elem.getDisplayMode();
                           if(visMode == 1) {
                              writeStyles(elem);
                              writeTextBox(ctx, elem, true, page);
                              renderState.styledCount++;
                           } else if(visMode == 8) {
                              writeStyles(elem);
                              writeTextBox(ctx, elem, true, page);
                              renderState.styledCount++;
                           } else if(visMode != 2 && !ignoreFont) {
                              writeShapeImage(shape, elem, page);
                           } else {
                              writeBorderClass(elem);
                              writeImageElement(elem, page);
                              renderState.styledCount++;
                           }

                           /* flexible components also get their button as a bitmap */
                           if(ComponentTypes.isFlexible(shapeType) && ((BaseShape) elem).getIndicatorWidth() > 0.0) {
                              writeBitmapImage(shape, page);
                              renderState.zIndex++;
                           }
                        }
                     } else {
                        writeShapeImage(shape, elem, page);
                     }
                  } else {
                     // Types 59 and 60 are always written as styled text plus a bitmap layer,
                     // whatever their display mode.
                     writeStyles(elem);
                     writeTextBox(ctx, elem, true, page);
                     renderState.styledCount++;
                     writeBitmapImage(shape, page);
                     renderState.zIndex++;
                  }
               } else if(shapeType == 52 && ((ChildComponent) elem).getDisplayMode() == 2 && ((ChildComponent) elem).isChecked()
                     || shapeType == 53 && ((CheckBoxShape) elem).getDisplayMode() == 2 && ((CheckBoxShape) elem).isChecked()) {
                  // A checked type 52 or 53 element in display mode 2 is rasterized whole. An
                  // unchecked one in mode 2 goes to the image-element branch below.
                  writeShapeImage(shape, elem, page);
               } else {
                  int visMode = elem.getDisplayMode();
                  if(visMode == 1) {
                     writeStyles(elem);
                     writeTextBox(ctx, elem, true, page);
                     renderState.styledCount++;
                  } else if(visMode == 8) {
                     writeStyles(elem);
                     writeTextBox(ctx, elem, true, page);
                     renderState.styledCount++;
                  } else if(visMode == 2) {
                     writeBorderClass(elem);
                     writeImageElement(elem, page);
                     renderState.styledCount++;
                  } else
                     writeShapeImage(shape, elem, page);

                  // Types 52 and 53 get the extra bitmap layer in every display mode except 2.
                  if((shapeType != 52 || ((ChildComponent) elem).getDisplayMode() != 2)
                        && (shapeType != 53 || ((CheckBoxShape) elem).getDisplayMode() != 2)) {
                     writeBitmapImage(shape, page);
                     renderState.zIndex++;
                  }
               }
            } else
               writeShapeImage(shape, elem, page);
         }
      }

      // The model's page footer HTML is appended inside the container, after all shapes.
      if(this.pageModel.pageFooterHtml().length() != 0)
         htmlOut.append(this.pageModel.pageFooterHtml());

      // A flowing layout closes one div here. outerClosed decides whether one more div is closed,
      // so a caller can leave the outer element open.
      if(!fixedLayout)
         htmlOut.append("</div>\n");
      if(outerClosed)
         htmlOut.append("</div>\n");
   }

   /**
    * Rasterizes a 12-by-12-point region of the shape with ExportUtil.renderRegion and writes it as
    * an img layer at the shape's position; at 4/3 pixels per point that is a 16-by-16-pixel box.
    * Nothing is written when rendering returns null, and the image counter only advances when
    * bytes exist.
    */
   void writeBitmapImage(Shape shape, Page page) {
      ImageBounds margin = new ImageBounds(0.0, 0.0, 12, 12);
      byte[] data = ExportUtil.renderRegion(shape, margin, pageModel.getResolution());
      if(data != null) {
         renderState.imageCount++;

         htmlOut.append("<div class=offset style=\"z-index:");
         htmlOut.appendInt(renderState.zIndex);
         htmlOut.append("\">");
         htmlOut.append("<div");

         String name = fileBase + "_html_";
         name += renderState.imageCount;
         name += ".jpg";
         String outputPath;
         // With embedded output, the path comes from ApiContext instead of
         // '<fileBase>_html_<n>.jpg', and the URL is later replaced by ApiContext's current output
         // URL.
         boolean exportAll = ApiContext.current().isEmbeddedOutput();
         if(exportAll) {
            outputPath = ApiContext.current().createOutputPath(outputDir, true, false);
         } else {
            outputPath = outputDir + name;
         }
         // When files are not to be written, the bytes are embedded as a JPEG data URI instead.
         if(shouldWriteFiles()) {
            FileOutput o = null;
            try {
               o = new FileOutput(outputPath, viewerContext.getExportStreams());
               o.write(data);
            } catch(Throwable ex) {
               // A failed write leaves outputPath empty, so the file is not recorded and the img
               // src is empty.
               outputPath = "";
            } finally {
               if(o != null) {
                  try {
                     o.close();
                  } catch(IOException ex) {
                  }
               }
            }

            if(!OZ.isEmpty(outputPath)) {
               generatedFiles.add(outputPath);
               String serverUrl = this.pageModel.imageUrlPrefix();
               // An image URL prefix replaces the output directory. Otherwise, if outputDir lies
               // under baseDir, the path is made './'-relative and the page's folder (string
               // attribute 32) is stripped. Example: baseDir '/out/', outputDir '/out/img/',
               // attribute 'img/' turns '/out/img/a_html_3.jpg' into './img/a_html_3.jpg' and then
               // './a_html_3.jpg'.
               if(serverUrl.length() != 0) {
                  outputPath = outputPath.replace(outputDir, serverUrl);
               } else if(OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0) {
                  outputPath = outputPath.replace(baseDir, "./");
                  String absPath = OZ.replace(page.stringAttribute(32), "\\", "/");
                  if(!OZ.isEmpty(absPath)) {
                     int offset = absPath.length();
                     String another = "";
                     // A folder value of one or two characters is never stripped, because another
                     // stays empty and cannot equal it.
                     if(offset > 2)
                        another = outputPath.substring(2, 2 + offset);
                     if(another.equals(absPath)) {
                        outputPath = outputPath.substring(0, 2) + outputPath.substring(2 + offset, outputPath.length());
                     }
                  }
               }
               if(exportAll) {
                  outputPath = ApiContext.current().currentOutputUrl(false, false);
               } else if(OZReportAPI.isServerAPI()) {
                  outputPath = "http://" + outputPath;
               }
            }
         } else {
            outputPath = toJpegDataUri(data);
         }

         // Position and size come from rounded edges, as in renderPage: width is the rounded right
         // edge minus the rounded left edge.
         int imgLeft = toPixels(shape.getX() + offsetX + margin.x);
         int imgTop = toPixels(shape.getY() + offsetY + margin.y);
         int imgRight = toPixels(shape.getX() + offsetX + margin.x + margin.width);
         int imgBottom = toPixels(shape.getY() + offsetY + margin.y + margin.height);

         int w = imgRight - imgLeft;
         int h = imgBottom - imgTop;

         htmlOut.append(" style=\"left:");
         htmlOut.appendInt(imgLeft);
         htmlOut.append(unitSuffix);
         htmlOut.append(";top:");
         htmlOut.appendInt(imgTop);
         htmlOut.append(unitSuffix);
         htmlOut.append(";width:");
         htmlOut.appendInt(w);
         htmlOut.append(unitSuffix);
         htmlOut.append(";height:");
         htmlOut.appendInt(h);
         htmlOut.append(unitSuffix);
         htmlOut.append(";");

         htmlOut.append("\">");
         htmlOut.append("<img src=\"");
         htmlOut.append(outputPath);
         htmlOut.append("\" style=\"width:");
         htmlOut.appendInt(w);
         htmlOut.append(unitSuffix);
         htmlOut.append(";height:");
         htmlOut.appendInt(h);
         htmlOut.append(unitSuffix);
         htmlOut.append(";\">");

         htmlOut.append("</div>");
         htmlOut.append("</div>\n");
      }
   }

   /**
    * Writes the page title and opens the style block with the base rules. These are: 'div.offset'
    * for absolutely positioned zero-size layers, relative border-box divs, table classes 'one' to
    * 'five', and zero letter-spacing for br. The block stays open so the per-element classes
    * written later land inside it.
    */
   void writeHeader(int xOffset, int yOffset) {
      styleOut.append("<title>");
      styleOut.append(pageModel.getTitle());
      styleOut.append("</title>\n");
      styleOut.append("<style type=\"text/css\">\n");
      styleOut.append("<!--\n");

      // Both bits of 0x1010 (4112) must be set in the context flags to hide scrolling; either bit
      // alone is not enough.
      if((ApiContext.current().flags & 0x1010) == 4112) {
         styleOut.append("html{overflow:hidden;}\n");
         styleOut.append("body{overflow:hidden;}\n");
      }

      styleOut.append("div.offset{\n");
      styleOut.append("position:absolute;\n");
      styleOut.append("background-color:transparent;\n");
      styleOut.append("box-sizing: border-box;\n");
      styleOut.append("-moz-box-sizing: border-box;\n");
      styleOut.append("-ms-box-sizing: border-box;\n");
      styleOut.append("-webkit-box-sizing: border-box;\n");
      styleOut.append("left:");
      styleOut.append("0");
      styleOut.append(unitSuffix);
      styleOut.append(";\n");
      styleOut.append("top:");
      styleOut.append("0");
      styleOut.append(unitSuffix);
      styleOut.append(";\n");
      styleOut.append("width:");
      styleOut.append("0");
      styleOut.append(unitSuffix);
      styleOut.append(";\n");
      styleOut.append("height:");
      styleOut.append("0");
      styleOut.append(unitSuffix);
      styleOut.append(";\n");
      styleOut.append("}\n");

      styleOut.append("div{\n");
      styleOut.append("position:relative;\n");
      styleOut.append("box-sizing: border-box;\n");
      styleOut.append("-moz-box-sizing: border-box;\n");
      styleOut.append("-ms-box-sizing: border-box;\n");
      styleOut.append("-webkit-box-sizing: border-box;\n");
      styleOut.append("}\n");

      // Tables 'two' to 'five' tighten line height in 20% steps, from 80% down to 20%.
      // writeTextBox picks one by font size for multi-line text.
      styleOut.append("table.one{\n");
      styleOut.append("width:100%;\n");
      styleOut.append("height:100%;\n");
      styleOut.append("border:0;\n");
      styleOut.append("}\n");

      styleOut.append("table.two{\n");
      styleOut.append("width:100%;\n");
      styleOut.append("height:100%;\n");
      styleOut.append("border:0;\n");
      styleOut.append("line-height:80%;\n");
      styleOut.append("}\n");

      styleOut.append("table.three{\n");
      styleOut.append("width:100%;\n");
      styleOut.append("height:100%;\n");
      styleOut.append("border:0;\n");
      styleOut.append("line-height:60%;\n");
      styleOut.append("}\n");

      styleOut.append("table.four{\n");
      styleOut.append("width:100%;\n");
      styleOut.append("height:100%;\n");
      styleOut.append("border:0;\n");
      styleOut.append("line-height:40%;\n");
      styleOut.append("}\n");

      styleOut.append("table.five{\n");
      styleOut.append("width:100%;\n");
      styleOut.append("height:100%;\n");
      styleOut.append("border:0;\n");
      styleOut.append("line-height:20%;\n");
      styleOut.append("}\n");

      styleOut.append("br{letter-spacing:0;}\n");
   }

   /**
    * Emits the CSS a text box needs before writeTextBox runs: alignment ids, the border class, and
    * the font-size and font-family rules, each at most once. writeBorderClass must run exactly
    * once per styled element, since it adds the entry that borderClassAttr reads.
    */
   void writeStyles(ButtonElement element) {
      writeAlignClasses(element);
      writeBorderClass(element);
      writeFontSizeClass(element);
      writeFontFamilyClass(element);
      writeVerticalAlignClasses(element);
   }

   /**
    * Alignments 3 and 4 resolve to left or right through alignsLeft; 1 and 2 are left and right,
    * and 0 is center. Each rule is written once per RenderState, tracked by alignWritten[0..2].
    */
   void writeAlignClasses(ButtonElement element) {
      int alignment = 0;
      if(element.getHorizontalAlign() == 3 || element.getHorizontalAlign() == 4) {
         if(element.alignsLeft())
            alignment = 1;
         else
            alignment = 2;
      }
      if((element.getHorizontalAlign() == 1 || alignment == 1) && !renderState.alignWritten[0]) {
         styleOut.append("#left{\n");
         styleOut.append("text-align:left;\n");
         styleOut.append("}\n");
         renderState.alignWritten[0] = true;
      }
      if((element.getHorizontalAlign() == 2 || alignment == 2) && !renderState.alignWritten[1]) {
         styleOut.append("#right{\n");
         styleOut.append("text-align:right;\n");
         styleOut.append("}\n");
         renderState.alignWritten[1] = true;
      }
      if(element.getHorizontalAlign() == 0 && !renderState.alignWritten[2]) {
         styleOut.append("#center{\n");
         styleOut.append("text-align:center;\n");
         styleOut.append("}\n");
         renderState.alignWritten[2] = true;
      }
   }

   /**
    * Reduces the element's borders to eight ints, finds or creates a matching 'div.b_<n>' rule,
    * and appends that rule's index, or -1 for no border, to borderClassIndexes. n is the array's
    * position in borderStyles, so identical borders anywhere sharing this RenderState use one
    * class.
    */
   void writeBorderClass(ButtonElement element) {
      boolean skip = false;
      int maxSize = renderState.borderStyles.length();

      /* left, right, bottom, top widths followed by the same four colors */
      int aa[] = new int[8];
      if(element.isBorderHidden()) {
         for(int i = 0; i < 8; i++)
            aa[i] = 0;
      } else {
         // A positive thickness that rounds to 0 pixels is raised to 1, so hairlines still show:
         // 3pt gives 4px, while 0.3pt gives 0 and then 1. Zero or negative widths give 0.
         double w = element.getLeftBorderThickness().getWidth();
         if(w > 0.0) {
            aa[0] = toPixels(w);
            if(aa[0] == 0)
               aa[0] = 1;
         } else
            aa[0] = 0;

         w = element.getRightBorderThickness().getWidth();
         if(w > 0.0) {
            aa[1] = toPixels(w);
            if(aa[1] == 0) aa[1] = 1;
         } else
            aa[1] = 0;

         w = element.getBottomBorderThickness().getWidth();
         if(w > 0.0) {
            aa[2] = toPixels(w);
            if(aa[2] == 0) aa[2] = 1;
         } else
            aa[2] = 0;

         w = element.getTopBorderThickness().getWidth();
         if(w > 0.0) {
            aa[3] = toPixels(w);
            if(aa[3] == 0) aa[3] = 1;
         } else
            aa[3] = 0;

         aa[4] = element.getLeftBorderColor();
         aa[5] = element.getRightBorderColor();
         aa[6] = element.getBottomBorderColor();
         aa[7] = element.getTopBorderColor();
      }

      // When all four widths are 0, colors are ignored and the element gets no class. This
      // includes hidden borders, whose colors were left at 0.
      if(aa[0] == 0 && aa[1] == 0 && aa[2] == 0 && aa[3] == 0) {
         skip = true;
         /* -1 means no border */
         renderState.borderClassIndexes.addInt(-1);
      }

      /***
       * 1. check if this matches an existing one
       * 2. if matches an existing one, get the index
       *     of the matched.
       * 3. if nothing matched. make new one and set index
       */
      if(!skip && maxSize != 0) {
         // Linear search comparing all eight values; the first identical entry's index is reused.
         for(int m = 0; m < maxSize; m++) {
            int aa_exist[] = (int[]) renderState.borderStyles.get(m);
            boolean m_Equals = true;
            for(int n = 0; n < 8; n++) {
               if(aa[n] != aa_exist[n]) {
                  m_Equals = false;
                  break;
               }
            }
            if(m_Equals) {
               skip = true;
               renderState.borderClassIndexes.addInt(m);
               break;
            }
         }
      }

      if(!skip) {
         styleOut.append("div.b_");
         styleOut.appendInt(maxSize);
         styleOut.append("{\n");
         // Equal sides collapse to the shorthand, so four 1px sides give 'border-width:1px'.
         // Colors are collapsed the same way below.
         if(aa[0] == aa[1] && aa[1] == aa[2] && aa[2] == aa[3]) {
            styleOut.append("border-width:");
            styleOut.appendInt(aa[0]);
            styleOut.append(unitSuffix);
            styleOut.append(";\n");
         } else {
            styleOut.append("border-left-width:");
            styleOut.appendInt(aa[0]);
            styleOut.append(unitSuffix);
            styleOut.append(";\n");

            styleOut.append("border-right-width:");
            styleOut.appendInt(aa[1]);
            styleOut.append(unitSuffix);
            styleOut.append(";\n");

            styleOut.append("border-bottom-width:");
            styleOut.appendInt(aa[2]);
            styleOut.append(unitSuffix);
            styleOut.append(";\n");

            styleOut.append("border-top-width:");
            styleOut.appendInt(aa[3]);
            styleOut.append(unitSuffix);
            styleOut.append(";\n");
         }
         if(aa[4] == aa[5] && aa[5] == aa[6] && aa[6] == aa[7]) {
            styleOut.append("border-color:");
            styleOut.append(toHexColor(aa[4]));
            styleOut.append(";\n");
         } else {
            styleOut.append("border-left-color:");
            styleOut.append(toHexColor(aa[4]));
            styleOut.append(";\n");

            styleOut.append("border-right-color:");
            styleOut.append(toHexColor(aa[5]));
            styleOut.append(";\n");

            styleOut.append("border-bottom-color:");
            styleOut.append(toHexColor(aa[6]));
            styleOut.append(";\n");

            styleOut.append("border-top-color:");
            styleOut.append(toHexColor(aa[7]));
            styleOut.append(";\n");
         }
         styleOut.append("border-style:solid;\n");
         styleOut.append("box-sizing: border-box;\n");
         styleOut.append("-moz-box-sizing: border-box;\n");
         styleOut.append("-ms-box-sizing: border-box;\n");
         styleOut.append("-webkit-box-sizing: border-box;\n");
         // The appended index equals maxSize, the position the new array takes in borderStyles, so
         // the class number and table index stay equal.
         renderState.borderClassIndexes.addInt(maxSize);
         renderState.borderStyles.add(aa);
         styleOut.append("}\n");
      } else {
         aa = null;
      }
   }

   /**
    * With a fixed font size (fontSize above 0), writes one '#f_<size>' rule per writer. Otherwise
    * the id encodes size, line height and letter spacing: size 9, line height 10.5 and spacing 0
    * give '#f_009w010.500s000.000', and dots then become 'P', giving '#f_009w010P500s000P000'.
    * fontOpenTag builds the same string, so the two formats must change together.
    */
   void writeFontSizeClass(ButtonElement element) {
      boolean m_Equal = false;
      int fs = element.getFontSize();

      // fontSizeWritten belongs to this writer, not to RenderState, so each new writer writes the
      // fixed-size rule again.
      if(fontSizeWritten)
         return;

      if(fontSize > 0) {
         fontSizeWritten = true;
         styleOut.append("#f_");
         styleOut.appendInt(fontSize);
         styleOut.append("{\n");
         styleOut.append("font-size:");
         styleOut.appendInt(fontSize);
         styleOut.append("pt;\n");
         styleOut.append("}\n");
      } else {
         double lspoint = 0.0d;
         double lhpoint;

         // Line spacing types 1 and 6 add the element's line spacing to the font's line height;
         // other types use the font's line height alone.
         if(element.lineSpacingType() != 1 && element.lineSpacingType() != 6) {
            lhpoint = ColorUtil.lineHeight(element.getFontSize());
         } else {
            /* exact line height */
            lhpoint = ColorUtil.lineHeight(element.getFontSize()) + element.getLineSpacing();
         }

         // Letter spacing is the element's character spacing scaled by 0.9, the same factor
         // fontOpenTag and writeTextBox use.
         double spacing = element.getCharacterSpacing() * 0.9;

         String newText = String.format("#f_%03dw%07.3fs%07.3f", Integer.valueOf(fs), Double.valueOf(lhpoint),
               Double.valueOf(spacing)).replace(".", "P");

         // Generated ids go into renderState.fontClasses, the same list writeFontFamilyClass uses.
         // The '#f_' prefix keeps them apart from family class names.
         if(renderState.fontClasses.length() != 0) {
            for(int m = 0; m < renderState.fontClasses.length(); m++) {
               if(newText.equals(renderState.fontClasses.get(m))) {
                  m_Equal = true;
                  break;
               }
            }
         }

         if(!m_Equal) {
            styleOut.append(newText);
            styleOut.append("{\n");
            styleOut.append("font-size:");
            styleOut.appendInt(fs);
            styleOut.append("pt;\n");
            styleOut.append("line-height:");
            styleOut.appendNumber(lhpoint);
            styleOut.append("pt;\n");
            styleOut.append("letter-spacing:");
            styleOut.appendNumber(spacing);
            styleOut.append("pt;\n");
            styleOut.append("}\n");

            renderState.fontClasses.add(newText);
         }
      }
   }

   /**
    * Writes a 'font.<name>' rule with the font family, once per RenderState. The name is the font
    * name, mapped when a mapper exists and composed with its style, then made class-safe by
    * toIdentifier, so 'Times New Roman' becomes 'Times_New_Roman'. The font-family value is
    * escapeIdentifier applied to the composed name, with spaces kept.
    */
   void writeFontFamilyClass(ButtonElement element) {
      boolean m_Equal = false;
      int maxSize = renderState.fontClasses.length();

      ClientInfo fa = element.getFontInfo();
      String fname = fa.getFontName();
      if(element.report.settings.fontMapper != null) {
         fname = element.report.settings.fontMapper.map(fa.getFontName());
      }
      String fullName = OZ.trim(ClientInfo.composeName(fname, fa.getFontStyle()));

      fname = toIdentifier(fullName);

      if(fname.indexOf('-') == 0)
         fname = "1" + OZ.mid(fname, 1, fname.length() - 1);

      /* the class is written as font."fontname" */
      String newText = fname.replace(" ", "_");

      if(renderState.fontClasses.length() != 0) {
         for(int m = 0; m < maxSize; m++) {
            if(newText.equals(renderState.fontClasses.get(m))) {
               m_Equal = true;
               break;
            }
         }
      }

      if(!m_Equal) {
         styleOut.append("font.");
         styleOut.append(newText);
         styleOut.append("{\n");
         styleOut.append("font-family:");
         styleOut.append(escapeIdentifier(fullName));
         styleOut.append(";\n");
         styleOut.append("}\n");
         renderState.fontClasses.add(newText);
      }
   }

   /**
    * Vertical values 3 and 4 resolve through isTopAligned; 1 is top and 2 is bottom. Any other
    * value writes nothing here, and writeTextBox then gives the row no id, leaving the table
    * cell's default vertical alignment.
    */
   void writeVerticalAlignClasses(ButtonElement element) {
      int alignment = 0;
      if(element.getVerticalAlign() == 3 || element.getVerticalAlign() == 4) {
         if(element.isTopAligned())
            alignment = 1;
         else
            alignment = 2;
      }
      if((element.getVerticalAlign() == 1 || alignment == 1) && !renderState.verticalAlignWritten[0]) {
         styleOut.append("#top{\n");
         styleOut.append("vertical-align:top;\n");
         styleOut.append("}\n");
         renderState.verticalAlignWritten[0] = true;
      }

      if((element.getVerticalAlign() == 2 || alignment == 2) && !renderState.verticalAlignWritten[1]) {
         styleOut.append("#bottom{\n");
         styleOut.append("vertical-align:bottom;\n");
         styleOut.append("}\n");
         renderState.verticalAlignWritten[1] = true;
      }
   }

   /**
    * Writes one text element as two nested divs: an outer 'offset' layer carrying the z-index, and
    * an inner box with border class, opacity, padding, position, size and background. The inner
    * box holds a one-cell table that does the alignment. The cell contains raw HTML (display mode
    * 8) or a font tag around the escaped text from textContent. The border class index is read at
    * styledCount, so writeBorderClass must already have run for this element.
    */
   void writeTextBox(ColorUtil con, ButtonElement element, boolean visible, Page page) {
      int hit = 0;

      htmlOut.append("<div class=offset style=\"z-index:");
      htmlOut.appendInt(renderState.zIndex);
      htmlOut.append("\">");

      htmlOut.append("<div");

      Bounds padding = new Bounds(0, 0, 0, 0);
      Bounds expand = new Bounds(0, 0, 0, 0);
      htmlOut.append(borderClassAttr(element, padding, expand));

      // Alpha is scaled to a 0–100 opacity and rounded: 255 gives 100, and 128 gives 50 (opacity
      // 0.5). Values 0 and 100 need no filter. SVG mode skips it here because backgroundStyle then
      // uses rgba().
      int transparency = (int) OZ.round(element.getBackgroundAlpha() * 0.392);
      if(!element.isTransparent() && transparency != 0 && transparency != 100 && !transparentBackground) {
         htmlOut.append(" style=\"FILTER:Alpha(opacity=");
         htmlOut.appendInt(transparency);
         htmlOut.append(");opacity:");
         htmlOut.appendNumber(transparency / 100.0F);
      } else {
         htmlOut.append(" style=\"");
      }
      htmlOut.append(paddingStyle(element, padding));

      // Both insets start at 1, and computeEdgeInsets sets one to 0 when its right or bottom
      // border is wider than one pixel. Boxes without a thick border therefore grow by one pixel.
      IntHolder ihx = new IntHolder(1);
      IntHolder ihy = new IntHolder(1);
      computeEdgeInsets(element, ihx, ihy);

      // The position is shifted out by the border expansion, and the size spans both expansions.
      // The padding Bounds stay zero, as neither borderClassAttr nor paddingStyle changes them.
      // Example: x 72pt, width 144pt, no expansion and a 1pt right border give bx 96 and width 288
      // − 96 + 1 = 193px.
      int bx = toPixels(element.getX() + offsetX) - expand.left;
      int by = toPixels(element.getY() + offsetY) - expand.top;
      int w = toPixels(element.getX() + element.getWidth() + offsetX) - bx - padding.left - padding.right
            + expand.right + ihx.value;
      int h = toPixels(element.getY() + element.getHeight() + offsetY) - by - padding.top - padding.bottom
            + expand.bottom + ihy.value;

      htmlOut.append(";left:");
      htmlOut.appendInt(bx);
      htmlOut.append(unitSuffix);
      htmlOut.append(";top:");
      htmlOut.appendInt(by);
      htmlOut.append(unitSuffix);
      htmlOut.append(";width:");
      htmlOut.appendInt(w);
      htmlOut.append(unitSuffix);
      htmlOut.append(";height:");
      htmlOut.appendInt(h);
      htmlOut.append(unitSuffix);
      htmlOut.append(";overflow:hidden");

      htmlOut.append(backgroundStyle(element));
      htmlOut.append("\">");

      // Display text replaces the element text when present, except in display mode 8, where the
      // element's HTML value is used instead.
      String saveStr = "";
      if(element.getDisplayMode() != 8)
         saveStr = element.getDisplayText();

      if(true) {
         int alignment = 0;
         if(element.getVerticalAlign() == 3 || element.getVerticalAlign() == 4) {
            if(element.isTopAligned())
               alignment = 1;
            else
               alignment = 2;
         }

         String attr = "<table class=";

         String useText;
         if(OZ.isEmpty(saveStr))
            useText = element.getText();
         else
            useText = saveStr;

         /* multi-line text gets a table class with a tighter line height for small fonts */
         if(useText.indexOf("\n") != -1 && element.getDisplayMode() != 8) {
            // Only multi-line text gets a tighter class: font size up to 3 gives 'five', up to 5
            // 'four', up to 7 'three', up to 9 'two', and larger sizes 'one'. Size 8 therefore
            // gives 'two', with 80% line height.
            if(element.getFontSize() <= 3)
               attr += "five ";
            else if(element.getFontSize() <= 5)
               attr += "four ";
            else if(element.getFontSize() <= 7)
               attr += "three ";
            else if(element.getFontSize() <= 9)
               attr += "two ";
            else
               attr += "one ";
         } else
            attr = attr + "one ";

         // With line spacing type 1, or type 6 with non-zero spacing, the table is shifted by half
         // the spacing. The shift is negated for vertical alignment 2, zero for 0, and negative
         // otherwise. Spacing 4pt gives 'top:002.000pt' with alignment 2 and 'top:-02.000pt' with
         // alignment 1.
         if(element.lineSpacingType() != 1 && (element.lineSpacingType() != 6 || element.getLineSpacing() == 0.0)) {
            attr = attr + "cellPadding=0 cellSpacing=0><tr";
         } else {
            String addCellpadding = attr + "cellPadding=0 cellSpacing=0";
            double tableTopOffset = -(element.getLineSpacing() / 2.0);
            if(element.getVerticalAlign() == 2)
               tableTopOffset *= -1.0;
            else if(element.getVerticalAlign() == 0)
               tableTopOffset = 0.0;
            String addElevate = String.format(" style=\"position:relative;top:%07.3fpt;\"><tr", Double.valueOf(tableTopOffset));
            attr = addCellpadding + addElevate;
         }

         htmlOut.append(attr);
         if(element.getVerticalAlign() != 1 && alignment != 1) {
            if(element.getVerticalAlign() == 2 || alignment == 2)
               htmlOut.append(" id=bottom");
         } else
            htmlOut.append(" id=top");
         htmlOut.append("><td");

         if(element.getHorizontalAlign() == 3 || element.getHorizontalAlign() == 4) {
            if(element.alignsLeft())
               alignment = 1;
            else
               alignment = 2;
         }

         if(element.getHorizontalAlign() != 1 && alignment != 1) {
            if(element.getHorizontalAlign() != 2 && alignment != 2)
               htmlOut.append(" id=center");
            else
               htmlOut.append(" id=right");
         } else
            htmlOut.append(" id=left");

         htmlOut.append(">");
      }

      // Display mode 8 writes the element's HTML directly. With usesOwnFont, the raw value is
      // wrapped in a div carrying font family, size, style and any non-white background. Otherwise
      // element.html supplies the markup.
      if(element.getDisplayMode() == 8) {
         String nextText = "";
         if(element.usesOwnFont()) {
            String fontFace = element.getFontName();
            // 'dialog' is replaced by TextHelper's default font before being written as a CSS
            // family.
            if(OZ.compare(fontFace, "dialog") == 0)
               fontFace = TextHelper.defaultFont();

            nextText = String.format("<div style=\"font-family:%s;font-size:%dpt",
                  escapeIdentifier(fontFace), Integer.valueOf(element.getFontSize()));
            if(element.isFontItalic())
               nextText += ";font-style:italic";
            if(element.isFontBold())
               nextText += ";font-weight:bold";
            if(!toHexColor(element.getBackgroundColor()).equals("#ffffff"))
               nextText += ";background-color:" + toHexColor(element.getBackgroundColor());
            nextText += "\">";
            String text = element.getValue();
            // Existing '&nbsp;' entities become plain spaces, and each pair of spaces becomes
            // '&nbsp; ', so 'a  b' keeps both spaces in the browser.
            text = OZ.replace(text, "&nbsp;", " ");
            text = OZ.replace(text, "  ", "&nbsp; ");
            nextText += text;
            nextText += "</div>";
            htmlOut.append(nextText);
         } else {
            String textT = element.html(con);
            String textH = textT;
            OZ.replace(textT, "&nbsp;", " ");
            OZ.replace(textT, "  ", "&nbsp; ");
            String textL = textH.toLowerCase();
            String divOpen;
            // When the element has its own character spacing, every letter-spacing declaration
            // inside the generated HTML is cut out so the wrapping div's value applies. For
            // example 'color:red;letter-spacing:1pt;' becomes 'color:red;'. Positions are found in
            // the lower-case copy and cut from textT.
            if(element.getCharacterSpacing() != 0.0) {
               divOpen = String.format("<div style=\"letter-spacing:%7.3fpt;background-color:transparent\">",
                     Double.valueOf(element.getCharacterSpacing() * 0.9));
               while(textL.indexOf("letter-spacing") > -1) {
                  int pos = textL.indexOf("letter-spacing");
                  String replaceStr = textL.substring(pos);
                  int semicolon = replaceStr.indexOf(";");
                  // The declaration is cut out up to its semicolon, or up to the closing quote.
                  int end = semicolon != -1 ? pos + semicolon + 1 : replaceStr.indexOf("\"") != -1 ? pos + replaceStr.indexOf("\"") : textT.length();
                  textT = textT.substring(0, pos) + textT.substring(end);
                  textL = textT.toLowerCase();
               }
            } else {
               divOpen = "<div style=\"background-color:transparent\">";
            }
            String html = divOpen + textT;
            html += "</div>";
            htmlOut.append(html.toString());
         }
      } else {
         // The text color is the foreground color, or the effective text color when display text
         // is shown.
         int fs = element.getForegroundColor();
         if(!OZ.isEmpty(saveStr)) {
            fs = element.getEffectiveTextColor(true);
         }

         htmlOut.append(fontOpenTag(element, fs));
         // visible is passed as true, so rearranged lines replace the text instead of being placed
         // before it.
         htmlOut.append(textContent(con, element, visible, page, false, pageModel.isSaveLinkUrl(),
               pageModel.isSaveLinkToc(), pageModel.settings(), saveStr));
         htmlOut.append("</font>");
      }

      if(true) {
         htmlOut.append("</td></tr></table>");
      }
      htmlOut.append("</div></div>\n");
   }

   /**
    * Returns ' class=b_<n>' for the border class recorded at renderState.styledCount and grows
    * expand for border types 2 and 3. Type 2 adds half of each side's width (4px gives 2); type 3
    * adds width minus 1 (4px gives 3). For index -1 it returns an empty string and expand stays 0.
    * The padding argument is not changed.
    */
   String borderClassAttr(ButtonElement elem, Bounds padding, Bounds expand) {
      int index = renderState.borderClassIndexes.intAt(renderState.styledCount);
      String result = "";

      if(index >= 0) {
         result = result + " class=b_";
         result += index;

         int[] ad = (int[]) renderState.borderStyles.get(index);

         switch(elem.borderType()) {
            case 2:
               expand.left += ad[0] / 2;
               expand.right += ad[1] / 2;
               expand.bottom += ad[2] / 2;
               expand.top += ad[3] / 2;
               break;
            case 3:
               expand.left += ad[0] - 1;
               expand.right += ad[1] - 1;
               expand.bottom += ad[2] - 1;
               expand.top += ad[3] - 1;
               break;
            default:
               break;
         }
      }
      return result;
   }

   /**
    * Builds ';padding-…' declarations from the element's internal margins. A side is widened where
    * an indicator or button sits, then reduced by that side's visible border width in pixels,
    * because the boxes use border-box sizing. For example, a 3pt left margin (4px) with a 1pt left
    * border (1px) gives 'padding-left:3px'. Sides that end at 0 or below are left out.
    */
   String paddingStyle(ButtonElement elem, Bounds padding) {
      String edge = "";
      int left = toPixels(elem.getLeftInternalMargin());
      int right = toPixels(elem.getRightInternalMargin());
      int top = toPixels(elem.getTopInternalMargin());
      int bottom = toPixels(elem.getBottomInternalMargin());

      int type = elem.getShapeType();
      // The else branch handles types 59 and 60 that are right-aligned with a shown indicator,
      // reserving 15 points on the right.
      if(type != 59 && type != 60 || elem.getHorizontalAlign() != 2 || ((BaseShape) elem).isIndicatorHidden()) {
         // Types 53 and 52 outside display mode 2 reserve indicator size plus 2 points on the
         // indicator's side. Type 55 reserves 15 points on its button side only when the text is
         // aligned to that same side.
         if(type == 53 && ((CheckBoxShape) elem).getDisplayMode() != 2) {
            if(((CheckBoxShape) elem).isIndicatorLeft())
               left = toPixels(elem.getLeftInternalMargin() + ((CheckBoxShape) elem).getIndicatorSize() + 2.0);
            else if(((CheckBoxShape) elem).isIndicatorRight())
               right = toPixels(elem.getRightInternalMargin() + ((CheckBoxShape) elem).getIndicatorSize() + 2.0);
         } else if(type == 52 && ((ChildComponent) elem).getDisplayMode() != 2) {
            if(((ChildComponent) elem).isIndicatorLeft())
               left = toPixels(elem.getLeftInternalMargin() + ((ChildComponent) elem).getIndicatorSize() + 2.0);
            else if(((ChildComponent) elem).isIndicatorRight())
               right = toPixels(elem.getRightInternalMargin() + ((ChildComponent) elem).getIndicatorSize() + 2.0);
         } else if(type == 55 && !((BaseShape) elem).isIndicatorHidden()) {
            if(((ComboShape) elem).getButtonPosition() == 2 && elem.getHorizontalAlign() == 2)
               right = toPixels(elem.getRightInternalMargin() + 15.0);
            else if(((ComboShape) elem).getButtonPosition() == 1 && elem.getHorizontalAlign() == 1)
               left = toPixels(elem.getLeftInternalMargin() + 15.0);
         } else if(ComponentTypes.isFlexible(type)) {
            /* flexible components leave room for their button on the left */
            double buttonWidth = ((BaseShape) elem).getIndicatorWidth();
            if(buttonWidth > 0.0)
               left = toPixels(elem.getLeftInternalMargin() + buttonWidth);
         }
      } else {
         right = toPixels(elem.getRightInternalMargin() + 15.0);
      }

      if(!elem.isBorderHidden()) {
         double w = elem.getLeftBorderThickness().getWidth();
         if(w > 0.0) {
            int k = toPixels(w);
            if(k == 0) k = 1;
            left -= k;
         }

         w = elem.getRightBorderThickness().getWidth();
         if(w > 0.0) {
            int k = toPixels(w);
            if(k == 0) k = 1;
            right -= k;
         }

         w = elem.getTopBorderThickness().getWidth();
         if(w > 0.0) {
            int k = toPixels(w);
            if(k == 0) k = 1;
            top -= k;
         }

         w = elem.getBottomBorderThickness().getWidth();
         if(w > 0.0) {
            int k = toPixels(w);
            if(k == 0) k = 1;
            bottom -= k;
         }
      }

      if(left > 0) {
         edge += ";padding-left:";
         edge += left + unitSuffix;
      }
      if(right > 0) {
         edge += ";padding-right:";
         edge += right + unitSuffix;
      }
      if(top > 0) {
         edge += ";padding-top:";
         edge += top + unitSuffix;
      }
      if(bottom > 0) {
         edge += ";padding-bottom:";
         edge += bottom + unitSuffix;
      }
      return (edge);
   }

   /**
    * Returns the background color and corner-radius declarations. Opaque elements get a hex color.
    * In SVG mode they get an rgba() color whose alpha is the 0–100 opacity divided by 100, so
    * alpha 128 gives 0.50. Transparent elements, or alpha 0, get 'transparent'.
    */
   String backgroundStyle(ButtonElement elem) {
      String edge = "";

      if(!elem.isTransparent() && elem.getBackgroundAlpha() != 0) {
         String hex = edge + ";background-color:";
         if(transparentBackground) {
            int transparentValue = (int) OZ.round(elem.getBackgroundAlpha() * 0.392);
            int color = elem.getBackgroundColor();
            String temp = "";
            String rgba = String.format("rgba(%d,%d,%d,%.2f)", Integer.valueOf(OZ.red(color)), Integer.valueOf(OZ.green(color)),
                  Integer.valueOf(OZ.blue(color)), Float.valueOf(transparentValue / 100.0F));
            edge = hex + rgba;
         } else {
            edge = hex + toHexColor(elem.getBackgroundColor());
         }
      } else {
         edge = edge + ";background-color:transparent";
      }

      if(!elem.isBorderHidden()) {
         // A corner radius is written only if at least one of its two borders has positive width,
         // neither border has a line-width list or a dash pattern, and both radius components are
         // positive.
         BorderRadius rtl = elem.getTopLeftBorderRadius();
         BorderRadius rtr = elem.getTopRightBorderRadius();
         BorderRadius rbr = elem.getBottomRightBorderRadius();
         BorderRadius rbl = elem.getBottomLeftBorderRadius();

         DoubleList lsd = elem.getLeftBorderThickness().getLineWidths();
         DoubleList lsdFill = elem.getLeftBorderDash().getDashPattern(0);
         DoubleList tsd = elem.getTopBorderThickness().getLineWidths();
         DoubleList tsdFill = elem.getTopBorderDash().getDashPattern(0);
         DoubleList rsd = elem.getRightBorderThickness().getLineWidths();
         DoubleList rsdFill = elem.getRightBorderDash().getDashPattern(0);
         DoubleList bsd = elem.getBottomBorderThickness().getLineWidths();
         DoubleList bsdFill = elem.getBottomBorderDash().getDashPattern(0);

         /* rounded corners only where the adjoining borders are plain */
         if((!(elem.getLeftBorderThickness().getWidth() <= 0.0) || !(elem.getTopBorderThickness().getWidth() <= 0.0)) && lsd == null && lsdFill == null
               && tsd == null && tsdFill == null && rtl.horizontal() > 0.0 && rtl.vertical() > 0.0) {
            edge += ";border-top-left-radius:";
            edge += OZ.formatRadius(rtl.horizontal(), rtl.vertical()) + "px";
         }
         if((!(elem.getRightBorderThickness().getWidth() <= 0.0) || !(elem.getTopBorderThickness().getWidth() <= 0.0)) && rsd == null && rsdFill == null
               && tsd == null && tsdFill == null && rtr.horizontal() > 0.0 && rtr.vertical() > 0.0) {
            edge += ";border-top-right-radius:";
            edge += OZ.formatRadius(rtr.horizontal(), rtr.vertical()) + "px";
         }
         if((!(elem.getRightBorderThickness().getWidth() <= 0.0) || !(elem.getBottomBorderThickness().getWidth() <= 0.0)) && rsd == null && rsdFill == null
               && bsd == null && bsdFill == null && rbr.horizontal() > 0.0 && rbr.vertical() > 0.0) {
            edge += ";border-bottom-right-radius:";
            edge += OZ.formatRadius(rbr.horizontal(), rbr.vertical()) + "px";
         }
         if((!(elem.getLeftBorderThickness().getWidth() <= 0.0) || !(elem.getBottomBorderThickness().getWidth() <= 0.0)) && lsd == null && lsdFill == null
               && bsd == null && bsdFill == null && rbl.horizontal() > 0.0 && rbl.vertical() > 0.0) {
            edge += ";border-bottom-left-radius:";
            edge += OZ.formatRadius(rbl.horizontal(), rbl.vertical()) + "px";
         }
      }
      return (edge);
   }

   /* opens the <font> tag carrying the font size, family, color and style of the element */
   String fontOpenTag(ButtonElement element, int fs) {
      String openTag = "";
      String fontStyle = "";

      // A fixed writer font size (above 0) replaces the element's size, and the id is then just
      // 'f_<size>', matching writeFontSizeClass. Otherwise the id repeats the size, line-height
      // and spacing code built there, such as 'f_009w010P500s000P000'.
      int fontSize = element.getFontSize();
      if(this.fontSize > 0) {
         fontSize = this.fontSize;
      }

      ClientInfo fa = element.getFontInfo();
      String fname = fa.getFontName();
      if(element.report.settings.fontMapper != null) {
         fname = element.report.settings.fontMapper.map(fa.getFontName());
      }
      // The class name is the font name, mapped when a mapper exists and composed with its style,
      // with spaces turned into underscores. It refers to the rule written by
      // writeFontFamilyClass.
      fname = OZ.trim(ClientInfo.composeName(fname, fa.getFontStyle()));

      if(fname.indexOf('-') == 0)
         fname = "1" + OZ.mid(fname, 1, fname.length() - 1);

      String className = fname.replace(" ", "_");
      String strCurrentColor = toHexColor(fs);
      String tag = openTag + "<font";
      tag += " id=f_";

      if(this.fontSize > 0) {
         tag += fontSize;
      } else {
         double lhpoint;
         if(element.lineSpacingType() != 1 && element.lineSpacingType() != 6) {
            lhpoint = ColorUtil.lineHeight(element.getFontSize());
         } else {
            /* exact line height */
            lhpoint = ColorUtil.lineHeight(element.getFontSize()) + element.getLineSpacing();
         }
         double lspoint = element.getCharacterSpacing() * 0.9;
         String newText_2 = String.format("%03dw%07.3fs%07.3f", Integer.valueOf(fontSize), Double.valueOf(lhpoint),
               Double.valueOf(lspoint)).replace(".", "P");
         tag += newText_2;
      }

      if(!OZ.isEmpty(className)) {
         tag += " class=";
         tag += className;
      }

      // Black text gets no color. Italic and bold add declarations, and the style attribute is
      // written only when something was added.
      if(!strCurrentColor.equals("#000000")) {
         fontStyle += "color:";
         fontStyle += strCurrentColor;
      }
      if(element.isFontItalic())
         fontStyle += ";font-style:italic";
      if(element.isFontBold())
         fontStyle += ";font-weight:bold";

      if(fontStyle.length() > 2) {
         openTag = tag + " style=\"" + fontStyle + "\">";
      } else {
         openTag = tag + ">";
      }
      return (openTag);
   }

   /**
    * Turns the element's text into escaped HTML, optionally wrapped in a link or named anchor;
    * with toSort it returns the bare text HTML without links. With a text indent and line spacing
    * type 1 or 6, the text is built run by run. Otherwise the whole text is escaped at once, with
    * newlines becoming '<BR>' and spaces '&nbsp;'. A non-empty name is display text used in place
    * of the element text.
    */
   public static String textContent(ColorUtil con, ButtonElement elem, boolean visible, Page page, boolean toSort,
         boolean saveLinkUrl, boolean saveLinkToc, DocSettings model, String name) {
      String other = "";
      String textHtml = "";

      // Runs come from the display text when name is set, and from the element text otherwise.
      // They are released after use.
      double fNumSpaceByOneCharacter = elem.getTextIndent();
      if(fNumSpaceByOneCharacter != 0.0d && (elem.lineSpacingType() == 1 || elem.lineSpacingType() == 6)) {
         ObjectList list;
         if(OZ.isEmpty(name)) {
            list = elem.getTextRuns(con);
         } else {
            list = elem.getDisplayTextRuns(con);
         }
         int total = 0;
         if(list != null)
            total = list.count();

         boolean lastParagraph = false;

         for(int i = 0; i < total; i++) {
            String raw_str = ((TextRun) list.get(i)).text.replace("\r\n", "\n");
            String href = "";
            if(visible || toSort)
               href = "";
            // Line order 1 reverses the order of lines, and line order 4 reverses the characters
            // within each line (see alignLines). When visible is true the rearranged text replaces
            // the original; otherwise it is placed in front of it.
            if(elem.lineOrder() == 1) {
               href = alignLines(raw_str, 1);
            } else if(elem.lineOrder() == 4) {
               href = alignLines(raw_str, 4);
            }

            if(visible) {
               if(href.length() != 0) raw_str = href;
            } else
               raw_str = href + raw_str;

            String line;
            // An empty run becomes a line break. A run that follows a continued run is appended
            // after '<BR>' inside the previous div; any other run opens a new indented div. The
            // div is closed only when this run is not continued itself.
            if(raw_str.length() == 0) {
               line = "<BR>";
            } else {
               if(i >= 1)
                  lastParagraph = ((TextRun) list.get(i - 1)).continued;
               // For example, an indent of −12 gives
               // 'text-indent:-12.00pt;padding-left:012.000pt', while a positive indent gets
               // 'padding-left:000.000pt'.
               double indentPoint = 0.0;
               if(fNumSpaceByOneCharacter < 0.0d)
                  indentPoint = fNumSpaceByOneCharacter * -1.0;

               /* a negative indent is balanced by the left padding */
               String leftPadding = String.format("<div style=\"text-indent:%03.2fpt;padding-left:%07.3fpt;background-color:%s\">",
                     Double.valueOf(fNumSpaceByOneCharacter), Double.valueOf(indentPoint), toHexColor(elem.getBackgroundColor()));
               String escaped = XmlEscaper.escape(raw_str).replace(" ", "&nbsp;");

               if(lastParagraph) {
                  line = "<BR>" + escaped;
               } else {
                  line = leftPadding + "<nobr/>" + escaped;
               }
               if(!((TextRun) list.get(i)).continued)
                  line += "</div>";
            }
            textHtml = textHtml + line;
         }
         if(list != null) {
            elem.releaseTextRuns();
         }
      } else {
         String source;
         if(OZ.isEmpty(name)) {
            source = elem.getText();
         } else {
            source = name;
         }

         String tab = source.replace("\r\n", "\n");
         String href = "";
         if(visible || toSort)
            href = "";
         if(elem.lineOrder() == 1) {
            href = alignLines(tab, 1);
         } else if(elem.lineOrder() == 4) {
            href = alignLines(tab, 4);
         }

         if(visible) {
            if(!OZ.isEmpty(href)) tab = href;
         } else
            tab = href + tab;

         textHtml = ("<nobr/>" + XmlEscaper.escape(tab)).replace("\n", "<BR>").replace(" ", "&nbsp;");
      }

      if(toSort)
         return (textHtml);

      HitResult res = elem.hitTest(0.0, 0.0);
      int tag = elem.anchorId();
      String result;

      // Link kinds 17 and 18 are written only when saveLinkUrl is set. A query string follows '?',
      // and an anchor name is added when the element has an anchor id.
      if(saveLinkUrl && res != null && (res.getKind() == 17 || res.getKind() == 18)) {
         String href = other + "<a href=\"";
         href += res.getTarget();
         if(!OZ.isEmpty(res.query)) {
            href += "?";
            href += res.query;
         }
         if(tag > -1) {
            href += "\" name=\"";
            href += anchorName(page, elem);
         }
         href += "\" target=\"";
         href += res.getOption();
         href += "\">";
         href += textHtml;
         result = href + "</a>";
      } else if(saveLinkToc && res != null && res.getTarget().length() != 0) {
         String value = res.getTarget();
         String href;
         if(model != null && !page.report.getLoader().peekPendingJob().getHtmlOptions().isKeepQualifiedNames()) {
            String term = "";
            int i = value.indexOf('/');
            if(i >= 0) {
               if(!model.getHtmlOptions().isOneFile()) {
                  if(model.getHtmlOptions().isSplit()) {
                     if(model.getHtmlOptions().pageCount() > 0 || model.getHtmlOptions().isExportByPage())
                        term = value.substring(0, i) + ".html";
                  } else if(model.getHtmlOptions().isMdi())
                     term = value.substring(0, i) + ".html";
               }
               value = value.substring(i + 1);
            }
            href = other + "<a href=\"" + term + "#";
         } else {
            href = other + "<a href=\"#";
         }
         href += value;
         if(tag > -1) {
            href += "\" name=\"";
            href += anchorName(page, elem);
         }
         href += "\">";
         href += textHtml;
         result = href + "</a>";
      } else {
         // Without a link, an element with an anchor id is still wrapped in a named anchor so
         // links elsewhere can target it.
         if(tag > -1) {
            other = other + "<a name=\"" + anchorName(page, elem) + "\">";
         }
         result = other + textHtml;
         if(tag > -1)
            result += "</a>";
      }
      return (result);
   }

   /* bookmark name of the element, without its file part unless qualified names are kept */
   private static String anchorName(Page page, ButtonElement elem) {
      String value = page.report.getBookmarkName(elem.getName());
      // For example, 'chap2/sec1' becomes 'sec1'; a name without '/' is kept as it is.
      if(!page.report.getLoader().peekPendingJob().getHtmlOptions().isKeepQualifiedNames()) {
         int i = value.indexOf('/');
         if(i >= 0)
            value = value.substring(i + 1);
      }
      return value;
   }

   /**
    * Mode 4 reverses the characters of each line, and mode 1 reverses the order of lines. Each
    * line is followed by '\n', and the final character is dropped at the end. So 'ab\ncd' gives
    * 'ba\ndc' in mode 4 and 'cd\nab' in mode 1. The callers shown pass only 1 or 4.
    */
   public static String alignLines(String data, int alignment) {
      String[] text = OZ.split(data, "\n");
      String check = "";
      for(int i = 0; i < text.length; i++) {
         String line = text[i];
         if(alignment == 4) {
            String addT = OZ.reverse(line) + "\n";
            check = check + addT;
         } else if(alignment == 1) {
            /* lines are collected in reverse order */
            String buf = line + "\n";
            check = buf + check;
         }
      }
      return OZ.left(check, check.length() - 1);
   }

   /**
    * Writes an image-type element as an outer z-index layer and an inner box showing its image.
    * The source (the element value, or the image URL for type 82) is resolved to a URL or data URI
    * through the report's ImageLoader and imageCache. Positions 2, 5, 6, 7, 15, 16 and 17 with a
    * negative offset produce an img fitted to the box. Everything else becomes a CSS background
    * image placed by position code. Like writeTextBox, it reads its border class at styledCount.
    */
   void writeImageElement(ButtonElement element, Page page) {
      ObjectHolder had = new ObjectHolder(element.getValue());
      if(element.getShapeType() == 82)
         had.value = ((BaseShape) element).getImageUrl();
      had.value = OZ.trim((String) had.value);
      had.value = OZ.normalizePath((String) had.value);
      /* an image with a resolution header is rasterized unless the resolution is zero */
      if(((String) had.value).length() > 17 && ((String) had.value).substring(0, 17).equals("data:image/ozdpi,")) {
         had.value = ((String) had.value).substring(17);
         had.value = ImageShape2.stripHeader((String) had.value);
         // The header text up to the first ';' is parsed as a number. A non-zero value sends the
         // element to writeShapeImage before anything is written here; zero keeps the part after
         // ';' as the image source. The caller still raises styledCount, so border entries stay in
         // step.
         int mimetype = ((String) had.value).indexOf(";");
         if(OZ.parseDouble(((String) had.value).substring(0, mimetype)) != 0.0) {
            writeShapeImage(element, element, page);
            return;
         }
         had.value = ((String) had.value).substring(mimetype + 1);
      }

      htmlOut.append("<div class=offset style=\"z-index:");
      htmlOut.appendInt(renderState.zIndex);
      HitResult res = element.hitTest(0.0, 0.0);
      boolean valueEmpty = false;
      boolean visible = pageModel.isSaveLinkUrl() && res != null && (res.getKind() == 17 || res.getKind() == 18);
      int print = element.imagePosition();
      double offset = element.imageOffset();
      // For background images, and for offsets of 0 or more, the link is opened on the outer layer
      // now; fitted img output opens it later, inside the inner box. linkOnly's output begins with
      // '">' to close this style attribute, and the '"><div' appended next closes the tag that
      // linkOnly left open.
      if(offset >= 0.0 || print != 2 && print != 5 && print != 15 && print != 6 && print != 16 && print != 7 && print != 17)
         valueEmpty = linkOnly(element, page, res, visible);
      htmlOut.append("\"><div");

      String source = "";
      had.value = ((String) had.value).replace("\\", "/");

      // Without an ImageLoader, the source stays empty.
      ImageLoader d = element.report.getBinder();
      if(d != null) {
         ImageInfo loc = new ImageInfo();
         int imgMode = d.resolve(had, loc);
         String locName = loc.fileName;

         String ext = "";
         if(OZ.comparePrefix((String) had.value, "data:", 5) == 0) {
            int mimePosition = ((String) had.value).indexOf(";base64", 11);
            if(OZ.comparePrefix((String) had.value, "data:image/", 11) == 0 && mimePosition > 11) {
               ((String) had.value).substring(11, mimePosition);
            } else {
               String tmpExt = "tmp";
            }
         } else {
            int pos = locName.lastIndexOf('.');
            if(pos > -1)
               ext = OZ.right(locName, locName.length() - pos - 1);
            ext.toLowerCase();
         }

         // Sources the loader reports as needing loading are forced into the loading (default)
         // branch, whatever resolve returned.
         if(d.needsLoading((String) had.value)) {
            imgMode = 3;
         }

         switch(imgMode) {
         // Modes 2 and 5 copy the resolved file into outputDir under its last path segment, unless
         // it is already there, and then rewrite the path as writeBitmapImage does. A failed copy
         // leaves the source blank and uncached, so a later element tries again. When files are
         // not written, the file is read into a data URI instead. Cached values skip all of this.
         case 2:
         case 5:
            if(!imageCache.containsKey(had.value)) {
               renderState.imageCount++;
               String fileName = OZ.right((String) had.value,
                     ((String) had.value).length() - ((String) had.value).lastIndexOf('/') - 1);
               source = outputDir + fileName;
               if(shouldWriteFiles()) {
                  if(ApiContext.current().isEmbeddedOutput())
                     source = ApiContext.current().createOutputPath(outputDir, true, false);

                  if(OZ.compare(OZ.replace(loc.path, "\\", "/"), OZ.replace(source, "\\", "/")) != 0
                        && !copyResource(element, loc.path, source, viewerContext.getExportStreams())) {
                     source = "";
                  }

                  if(!OZ.isBlank(source)) {
                     generatedFiles.add(source);
                     String document = this.pageModel.imageUrlPrefix();
                     if(document.length() != 0) {
                        source = source.replace(outputDir, document);
                     } else if(OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0) {
                        source = source.replace(baseDir, "./");
                        String absPath = OZ.replace(page.stringAttribute(32), "\\", "/");
                        if(!OZ.isEmpty(absPath)) {
                           int offsetLen = absPath.length();
                           String another = "";
                           if(offsetLen > 2)
                              another = source.substring(2, 2 + offsetLen);
                           if(another.equals(absPath)) {
                              source = source.substring(0, 2) + source.substring(2 + offsetLen, source.length());
                           }
                        }
                     }

                     if(ApiContext.current().isEmbeddedOutput())
                        source = ApiContext.current().currentOutputUrl(false, false);
                     else if(OZReportAPI.isServerAPI())
                        source = "http://" + source;
                     imageCache.put(had.value, source);
                  }
                  break;
               }
               source = readFileAsDataUri((String) had.value);
               imageCache.put(had.value, source);
               break;
            }
            source = (String) imageCache.get(had.value);
            break;
         // Mode 4 uses the resolved URL, and mode 6 the resolved prefix plus content; neither is
         // cached.
         case 4:
            source = loc.url;
            break;
         case 6:
            source = loc.prefix + loc.content();
            break;
         default:
            // Other modes load the image bytes. With check mode 'all', a load failure is recorded
            // on the loader and rethrown as DataSetIndexException. Otherwise the target stays null
            // and the source ends up empty.
            if(!imageCache.containsKey(had.value)) {
               renderState.imageCount++;

               ObjectHolder target = new ObjectHolder(null);
               try {
                  d.load(had, target, false);
               } catch(Throwable ex) {
                  if(OZ.compare(element.report.getLoader().peekPendingJob().getSettings().getCheckMode(), "all") == 0) {
                     element.report.getLoader().setImageFailed(true);
                     element.report.getLoader().setImageError(ex.getMessage());
                     throw new DataSetIndexException(ex.getMessage());
                  }
               }

               FileOutput o = null;
               if(target.value != null) {
                  if(shouldWriteFiles()) {
                     // A data URI source gets a 'tempimg<n>' file name with the MIME subtype as
                     // extension, so 'data:image/png;base64,…' gives '.png', and '.tmp' is used
                     // when no subtype is found. Other sources keep their last path segment.
                     if(OZ.comparePrefix((String) had.value, "data:", 5) == 0) {
                        ApiContext.current().tempImageCount++;
                        int mimePosition = ((String) had.value).indexOf(";base64", 11);
                        if(OZ.comparePrefix((String) had.value, "data:image/", 11) == 0 && mimePosition > 11) {
                           source = outputDir + "tempimg" + ApiContext.current().tempImageCount++ + "."
                                 + ((String) had.value).substring(11, mimePosition);
                        } else {
                           source = outputDir + "tempimg" + ApiContext.current().tempImageCount + ".tmp";
                        }
                     } else {
                        String fileName = OZ.right((String) had.value,
                              ((String) had.value).length() - ((String) had.value).lastIndexOf('/') - 1);
                        source = outputDir + fileName;
                     }

                     try {
                        if(ApiContext.current().isEmbeddedOutput())
                           source = ApiContext.current().createOutputPath(outputDir, true, false);
                        o = new FileOutput(source, viewerContext.getExportStreams());
                        o.write(((OZByteArray) target.value).array(), 0, ((OZByteArray) target.value).size());

                        generatedFiles.add(source);
                        String document = this.pageModel.imageUrlPrefix();
                        if(document.length() != 0) {
                           source = source.replace(outputDir, document);
                        } else if(OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0) {
                           source = source.replace(baseDir, "./");
                           String absPath = OZ.replace(page.stringAttribute(32), "\\", "/");
                           if(!OZ.isEmpty(absPath)) {
                              int offsetLen = absPath.length();
                              String another = "";
                              if(offsetLen > 2)
                                 another = source.substring(2, 2 + offsetLen);
                              if(another.equals(absPath)) {
                                 source = source.substring(0, 2) + source.substring(2 + offsetLen, source.length());
                              }
                           }
                        }

                        if(ApiContext.current().isEmbeddedOutput())
                           source = ApiContext.current().currentOutputUrl(false, false);
                        else if(OZReportAPI.isServerAPI())
                           source = "http://" + source;

                        imageCache.put(had.value, source);
                     } catch(Throwable ex) {
                        source = "";
                     } finally {
                        if(o != null) {
                           try {
                              o.close();
                           } catch(Exception ex) {
                           }
                        }
                        ((OZByteArray) target.value).clear();
                        target.value = null;
                     }
                     break;
                  }
                  // When files are not written, the loaded bytes are embedded as a JPEG data URI
                  // and cached.
                  source = toJpegDataUri(((OZByteArray) target.value).toArray());
                  imageCache.put(had.value, source);
                  break;
               }
               source = "";
               break;
            }
            source = (String) imageCache.get(had.value);
            break;
         }
      }

      Bounds padding = new Bounds(0, 0, 0, 0);
      Bounds expand = new Bounds(0, 0, 0, 0);
      // Uses the same border expansion, edge insets and rounded-edge sizing as writeTextBox, with
      // the border index read at styledCount.
      htmlOut.append(borderClassAttr(element, padding, expand));

      IntHolder ihx = new IntHolder(1);
      IntHolder ihy = new IntHolder(1);
      computeEdgeInsets(element, ihx, ihy);

      int bx = toPixels(element.getX() + offsetX) - expand.left;
      int by = toPixels(element.getY() + offsetY) - expand.top;
      int rx = toPixels(element.getX() + element.getWidth() + offsetX) - bx - padding.left - padding.right
            + expand.right + ihx.value;
      int ry = toPixels(element.getY() + element.getHeight() + offsetY) - by - padding.top - padding.bottom
            + expand.bottom + ihy.value;

      // The opacity filter is written whenever the rounded opacity is neither 0 nor 100;
      // transparentBackground is not checked on this path.
      int transparency = (int) OZ.round(element.getBackgroundAlpha() * 0.392);
      if(!element.isTransparent() && transparency != 0 && transparency != 100) {
         htmlOut.append(" style=\"FILTER:Alpha(opacity=");
         htmlOut.appendInt(transparency);
         htmlOut.append(");opacity:");
         htmlOut.appendNumber(transparency / 100.0F);
         htmlOut.append(";left:");
      } else {
         htmlOut.append(" style=\"left:");
      }

      htmlOut.appendInt(bx);
      htmlOut.append(unitSuffix);
      htmlOut.append(";top:");
      htmlOut.appendInt(by);
      htmlOut.append(unitSuffix);
      htmlOut.append(";width:");
      htmlOut.appendInt(rx);
      htmlOut.append(unitSuffix);
      htmlOut.append(";height:");
      htmlOut.appendInt(ry);
      htmlOut.append(unitSuffix);
      htmlOut.append(backgroundStyle(element));

      Rect inset = element.imageInsets();
      /* fitted images are written as <img>, all others as a CSS background */
      if(!(offset >= 0.0) && (print == 2 || print == 5 || print == 15 || print == 6 || print == 16 || print == 7 || print == 17)) {
         // Mode 2 stretches the image into the box minus its insets. Modes 5 and 15 keep the box
         // width and derive the height from the image aspect; 6 and 16 keep the height and derive
         // the width; 7 and 17 use whichever scale is smaller. 15, 16 and 17 center along the
         // derived side, while 5, 6 and 7 start at the inset.
         int marginLeft = 0;
         int marginTop = 0;
         if(print != 2) {
            LoadedImage imageHolder = element.loadImage();
            if(imageHolder != null) {
               int imgW = imageHolder.getWidth();
               int imgH = imageHolder.getHeight();
               if(print != 5 && print != 15) {
                  if(print != 6 && print != 16) {
                     if((print == 7 || print == 17) && imgW > 0 && imgH > 0) {
                        // Example: a 200×100pt box without insets and a 400×100 image. Since
                        // 200/400 = 0.5 is below 100/100 = 1, the height becomes 50pt (67px). With
                        // 17, the unused height is split evenly above and below through marginTop.
                        if((element.getWidth() - inset.left - inset.right) / imgW < (element.getHeight() - inset.top - inset.bottom) / imgH) {
                           int fitH = toPixels(element.getY() + imgH * (element.getWidth() - inset.left - inset.right) / imgW + offsetY)
                                 - by - padding.top - padding.bottom + expand.bottom;
                           if(print == 17)
                              marginTop = toPixels(inset.top / 2.0) + (ry - fitH) / 2 - toPixels(inset.bottom / 2.0);
                           else
                              marginTop = toPixels(inset.top);
                           ry = fitH;
                           marginLeft = toPixels(inset.left);
                           rx -= toPixels(inset.left + inset.right);
                        } else {
                           int fitW = toPixels(element.getX() + imgW * (element.getHeight() - inset.top - inset.bottom) / imgH + offsetX)
                                 - bx - padding.left - padding.right + expand.right;
                           if(print == 17)
                              marginLeft = toPixels(inset.left / 2.0) + (rx - fitW) / 2 - toPixels(inset.right / 2.0);
                           else
                              marginLeft = toPixels(inset.left);
                           rx = fitW;
                           marginTop = toPixels(inset.top);
                           ry -= toPixels(inset.top + inset.bottom);
                        }
                     }
                  } else {
                     int fitW = rx;
                     if(imgH > 0)
                        fitW = toPixels(element.getX() + imgW * (element.getHeight() - inset.top - inset.bottom) / imgH + offsetX)
                              - bx - padding.left - padding.right + expand.right;
                     if(print == 16)
                        marginLeft = toPixels(inset.left / 2.0) + (rx - fitW) / 2 - toPixels(inset.right / 2.0);
                     else
                        marginLeft = toPixels(inset.left);
                     rx = fitW;
                     marginTop = toPixels(inset.top);
                     ry -= toPixels(inset.top + inset.bottom);
                  }
               } else {
                  int fitH = ry;
                  if(imgW > 0)
                     fitH = toPixels(element.getY() + imgH * (element.getWidth() - inset.left - inset.right) / imgW + offsetY)
                           - by - padding.top - padding.bottom + expand.bottom;
                  if(print == 15)
                     marginTop = toPixels(inset.top / 2.0) + (ry - fitH) / 2 - toPixels(inset.bottom / 2.0);
                  else
                     marginTop = toPixels(inset.top);
                  ry = fitH;
                  marginLeft = toPixels(inset.left);
                  rx -= toPixels(inset.left + inset.right);
               }
               element.releaseImage();
            }
         } else {
            marginTop = toPixels(inset.top);
            marginLeft = toPixels(inset.left);
            rx -= toPixels(inset.left + inset.right);
            ry -= toPixels(inset.top + inset.bottom);
         }

         htmlOut.append(";overflow:hidden");
         boolean linked = linkOnly(element, page, res, visible);
         htmlOut.append("\"><img src=\"");
         htmlOut.append(source);
         if(this.pageModel.isExportAlternativeText() && !OZ.isEmpty(element.getAlternativeText())) {
            htmlOut.append("\" alt=\"");
            htmlOut.append(element.getAlternativeText());
         }
         htmlOut.append("\" style=\"width:");
         // The img is drawn one pixel narrower and shorter than the computed box.
         htmlOut.appendInt(rx - 1);
         htmlOut.append(unitSuffix);
         htmlOut.append(";height:");
         htmlOut.appendInt(ry - 1);
         htmlOut.append(unitSuffix);
         htmlOut.append(";margin-left:");
         htmlOut.appendInt(marginLeft);
         htmlOut.append(unitSuffix);
         htmlOut.append(";margin-top:");
         htmlOut.appendInt(marginTop);
         htmlOut.append(unitSuffix);
         htmlOut.append(";\">");
         // On this path only linkOnly's call just above can have opened a link, so its result
         // decides the closing '</a>'.
         if(visible || linked) {
            htmlOut.append("</a>");
         }
         htmlOut.append("</div></div>");
         htmlOut.append("\n");
         return;
      }

      htmlOut.append(";background-image:url(");
      htmlOut.append(source);
      // The background source is registered as a page resource unless both bits of 0x1010 are set
      // in the context flags.
      if((ApiContext.current().flags & 0x1010) != 4112)
         page.addResource(source, this.rootPath);
      htmlOut.append(")");
      htmlOut.append(";background-repeat:");
      String other = "";
      // When any inset is set and the image is not tiled (3), the position is computed in pixels
      // from insets scaled by 4/3 and the image size, then written in points (×3/4). Position 0
      // with 6pt left and top insets gives 8px, written as '6pt 6pt'. A non-negative offset pins x
      // to the left inset and moves the image up by the offset. If the image cannot be loaded, the
      // keyword positions below are used.
      if(print != 3 && (inset.left != 0.0 || inset.right != 0.0 || inset.top != 0.0 || inset.bottom != 0.0)) {
         LoadedImage imageHolder = element.loadImage();
         if(imageHolder != null) {
            double nx = 0.0d;
            double ny = 0.0d;
            int _dx = imageHolder.getWidth();
            int _dy = imageHolder.getHeight();
            if(offset >= 0.0) {
               nx = inset.left * 4.0 / 3.0;
               ny = -offset * 4.0 / 3.0;
            } else if(print == 1) {
               nx = rx / 2.0 + (inset.left - inset.right - _dx) * 2.0 / 3.0;
               ny = ry / 2.0 + (inset.top - inset.bottom - _dy) * 2.0 / 3.0;
            } else if(print == 0) {
               nx = inset.left * 4.0 / 3.0;
               ny = inset.top * 4.0 / 3.0;
            } else if(print == 8) {
               nx = rx / 2.0 + (inset.left - inset.right - _dx) * 2.0 / 3.0;
               ny = inset.top * 4.0 / 3.0;
            } else if(print == 9) {
               nx = rx - (inset.right + _dx) * 4.0 / 3.0;
               ny = inset.top * 4.0 / 3.0;
            } else if(print == 10) {
               nx = inset.left * 4.0 / 3.0;
               ny = ry / 2.0 + (inset.top - inset.bottom - _dy) * 2.0 / 3.0;
            } else if(print == 11) {
               nx = rx - (inset.right + _dx) * 4.0 / 3.0;
               ny = ry / 2.0 + (inset.top - inset.bottom - _dy) * 2.0 / 3.0;
            } else if(print == 12) {
               nx = inset.left * 4.0 / 3.0;
               ny = ry - (inset.bottom + _dy) * 4.0 / 3.0;
            } else if(print == 13) {
               nx = rx / 2.0 + (inset.left - inset.right - _dx) * 2.0 / 3.0;
               ny = ry - (inset.bottom + _dy) * 4.0 / 3.0;
            } else if(print == 14) {
               nx = rx - (inset.right + _dx) * 4.0 / 3.0;
               ny = ry - (inset.bottom + _dy) * 4.0 / 3.0;
            }
            htmlOut.append("no-repeat;background-position:" + OZ.formatNumber(nx * 3.0 / 4.0) + "pt "
                  + OZ.formatNumber(ny * 3.0 / 4.0) + "pt");
            // The background size comes from the loaded image's width and height passed through
            // toPixels, unless imageScaling is 72.
            if(element.imageScaling() != 72) {
               htmlOut.append(";background-size:" + OZ.formatNumber((double) toPixels((double) imageHolder.getWidth())) + "px "
                     + OZ.formatNumber((double) toPixels((double) imageHolder.getHeight())) + "px");
            }
            htmlOut.append("\">");
            if(!visible && !valueEmpty) {
               htmlOut.append("</div></div>");
            } else
               htmlOut.append("</div></a></div>");
            htmlOut.append("\n");
            element.releaseImage();
            return;
         }
      } else if(element.imageScaling() != 72) {
         LoadedImage imageHolder = element.loadImage();
         if(imageHolder != null) {
            other = ";background-size:" + OZ.formatNumber((double) toPixels((double) imageHolder.getWidth())) + "px "
                  + OZ.formatNumber((double) toPixels((double) imageHolder.getHeight())) + "px";
            element.releaseImage();
         }
      }

      if(offset >= 0.0) {
         // Without insets, position codes map to CSS values. 3 tiles, 1 is center center, 0 keeps
         // the default top-left, and 8 to 14 are top center, top right, center left, center right,
         // bottom left, bottom center and bottom right. An offset shows the image from that many
         // points further down.
         htmlOut.append("no-repeat;background-position:0pt " + OZ.stringOf(Integer.valueOf((int) -offset)) + "pt" + other + "\">");
      } else if(print == 3) {
         htmlOut.append("repeat" + other + "\">");
      } else if(print == 1) {
         htmlOut.append("no-repeat;background-position:center center" + other + "\">");
      } else if(print == 0) {
         htmlOut.append("no-repeat" + other + "\">");
      } else if(print == 8) {
         htmlOut.append("no-repeat;background-position:top center" + other + "\">");
      } else if(print == 9) {
         htmlOut.append("no-repeat;background-position:top right" + other + "\">");
      } else if(print == 10) {
         htmlOut.append("no-repeat;background-position:center left" + other + "\">");
      } else if(print == 11) {
         htmlOut.append("no-repeat;background-position:center right" + other + "\">");
      } else if(print == 12) {
         htmlOut.append("no-repeat;background-position:bottom left" + other + "\">");
      } else if(print == 13) {
         htmlOut.append("no-repeat;background-position:bottom center" + other + "\">");
      } else if(print == 14) {
         htmlOut.append("no-repeat;background-position:bottom right" + other + "\">");
      }
      // A link opened at the top by linkOnly (visible, or valueEmpty) is closed by the '</a>'
      // between the two divs.
      if(!visible && !valueEmpty) {
         htmlOut.append("</div></div>");
      } else
         htmlOut.append("</div></a></div>");
      htmlOut.append("\n");
   }

   /**
    * Copies a binary resource file from source to target path.
    */
   public static boolean copyResource(ButtonElement elem, String sourcePath, String destPath, Hashtable exportStreams) {
      FileInput fs = null;
      FileOutput os = null;

      // Copies in 1024-byte chunks, and both streams are closed in finally. A failure returns
      // false, except with check mode 'all', where it is recorded on the loader and rethrown as
      // DataSetIndexException.
      try {
         fs = new FileInput(sourcePath);
         if(fs == null) {
            return false;
         }
         os = new FileOutput(destPath);

         int count = 0;
         byte[] buf = new byte[1024];
         int read;
         while((read = fs.read(buf)) != -1) {
            os.write(buf, 0, read);
         }
      } catch(Throwable ex) {
         if(OZ.compare(elem.report.getLoader().peekPendingJob().getSettings().getCheckMode(), "all") == 0) {
            elem.report.getLoader().setImageFailed(true);
            elem.report.getLoader().setImageError(ex.getMessage());
            throw new DataSetIndexException(ex.getMessage());
         }
         return false;
      } finally {
         if(fs != null) {
            try {
               fs.close();
            } catch(IOException ex) {
            }
         }
         if(os != null) {
            try {
               os.close();
            } catch(IOException ex) {
            }
         }
      }
      return true;
   }


   /**
    * Rasterizes any shape to an image file or data URI and writes it as an img inside an outer
    * z-index layer and a positioned box, with an optional link from linkOnly. elem is null for
    * non-button shapes; there is then no anchor id, and both edge insets stay at 1.
    */
   void writeShapeImage(Shape shape, ButtonElement elem, Page page) {
      renderState.imageCount++;

      htmlOut.append("<div class=offset style=\"z-index:");
      htmlOut.appendInt(renderState.zIndex);
      htmlOut.append("\">");
      htmlOut.append("<div");

      /* transparent images without a border keep their transparency as PNG */
      boolean isPngImage = shape.getShapeType() == 57 && (shape.isTransparent() || ((ButtonElement) shape).getBackgroundAlpha() == 0)
            && (((ButtonElement) shape).isBorderHidden() || ExportUtil.needsTransparency((ButtonElement) shape));

      // The name uses the image counter already raised at the start, for example
      // '<fileBase>_html_7.png' for a PNG.
      String name = fileBase + "_html_";
      String extension = isPngImage ? ".png" : ".jpg";
      name += renderState.imageCount;
      name += extension;
      String outputPath;
      if(ApiContext.current().isEmbeddedOutput())
         outputPath = ApiContext.current().createOutputPath(outputDir, true, isPngImage);
      else
         outputPath = outputDir + name;

      byte[] imageData = ExportUtil.renderImage(shape, pageModel.getResolution(), false, false, isPngImage);

      if((ApiContext.current().flags & 0x1010) != 4112) {
         page.addResource(outputPath, this.rootPath);
      }

      if(shouldWriteFiles()) {
         FileOutput o = null;
         try {
            o = new FileOutput(outputPath, viewerContext.getExportStreams());
            o.write(imageData);
         } catch(Throwable ex) {
            outputPath = "";
         } finally {
            if(o != null) {
               try {
                  o.close();
               } catch(IOException ex) {
               }
            }
         }

         if(!OZ.isEmpty(outputPath)) {
            generatedFiles.add(outputPath);
            String serverUrl = this.pageModel.imageUrlPrefix();
            if(!serverUrl.isEmpty()) {
               outputPath = outputPath.replace(outputDir, serverUrl);
            } else if(OZ.comparePrefix(outputDir, baseDir, baseDir.length()) == 0) {
               outputPath = outputPath.replace(baseDir, "./");

               // The folder stripped from the relative URL is rootPath when set, and page string
               // attribute 32 otherwise. The rest of the rewriting matches writeBitmapImage.
               String absPathT = OZ.replace(OZ.isEmpty(this.rootPath) ? page.stringAttribute(32) : this.rootPath, "\\", "/");
               if(!OZ.isEmpty(absPathT)) {
                  int offsetLen = absPathT.length();
                  String another = "";
                  if(offsetLen > 2)
                     another = outputPath.substring(2, 2 + offsetLen);
                  if(another.equals(absPathT)) {
                     outputPath = outputPath.substring(0, 2) + outputPath.substring(2 + offsetLen, outputPath.length());
                  }
               }
            }

            if(ApiContext.current().isEmbeddedOutput())
               outputPath = ApiContext.current().currentOutputUrl(false, isPngImage);
            else if(OZReportAPI.isServerAPI())
               outputPath = "http://" + outputPath;
         }
      } else {
         outputPath = toDataUri(imageData, OZ.replace(extension, ".", ""));
      }

      double rcX = shape.getX();
      double rcY = shape.getY();
      double rcW = shape.getWidth();
      double rcH = shape.getHeight();
      // Framed shapes are drawn at their frame size. Frame mode 4 keeps the shape's own origin;
      // other modes shift it by the frame's left and top.
      if(shape instanceof FramedShape) {
         int mode = ((FramedShape) shape).frameMode();
         Rect m_s = ((FramedShape) shape).frame();
         if(mode == 4) {
            rcW = m_s.width();
            rcH = m_s.height();
         } else {
            rcX = rcX + m_s.left;
            rcY = rcY + m_s.top;
            rcW = m_s.width();
            rcH = m_s.height();
         }
      }

      IntHolder ihx = new IntHolder(1);
      IntHolder ihy = new IntHolder(1);
      computeEdgeInsets(elem, ihx, ihy);

      int bx = toPixels(rcX + offsetX);
      int by = toPixels(rcY + offsetY);
      // The box size uses rounded edges plus the edge insets. The img inside is one pixel larger
      // than toPixels of the frame or shape size.
      int rx = toPixels(rcX + rcW + offsetX) - bx + ihx.value;
      int ry = toPixels(rcY + rcH + offsetY) - by + ihy.value;

      htmlOut.append(" style=\"left:");
      htmlOut.appendInt(bx);
      htmlOut.append(unitSuffix);
      htmlOut.append(";top:");
      htmlOut.appendInt(by);
      htmlOut.append(unitSuffix);
      htmlOut.append(";width:");
      htmlOut.appendInt(rx);
      htmlOut.append(unitSuffix);
      htmlOut.append(";height:");
      htmlOut.appendInt(ry);
      htmlOut.append(unitSuffix);

      HitResult res = shape.hitTest(0.0, 0.0);
      boolean visible = this.pageModel.isSaveLinkUrl() && res != null && (res.getKind() == 17 || res.getKind() == 18);
      boolean valueEmpty = linkOnly(elem, page, res, visible);
      htmlOut.append("\"><img src=\"");
      htmlOut.append(outputPath);
      if(this.pageModel.isExportAlternativeText() && !OZ.isEmpty(shape.getAlternativeText())) {
         htmlOut.append("\" alt=\"");
         htmlOut.append(shape.getAlternativeText());
      }
      htmlOut.append("\" style=\"width:");
      htmlOut.appendInt(toPixels(rcW) + 1);
      htmlOut.append(unitSuffix);
      htmlOut.append(";height:");
      htmlOut.appendInt(toPixels(rcH) + 1);
      htmlOut.append(unitSuffix);
      htmlOut.append(";\">");

      // '</a>' is written when linkOnly opened either a hyperlink (visible) or a TOC or name-only
      // anchor (its return value).
      if(visible || valueEmpty) {
         htmlOut.append("</a>");
      }

      htmlOut.append("</div></div>\n");
   }

   /**
    * Returns the CSS hex color string for a color value (e.g. {@code "#ff0000"}).
    */
   public static String toHexColor(int argb) {
      // Only red, green and blue are used, each padded to two hex digits, so red 255, green 8 and
      // blue 0 give '#ff0800'. Any alpha is ignored.
      StringBuffer sbuf = new StringBuffer();
      sbuf.setLength(0);
      sbuf.append("#");
      String auxVal = Integer.toHexString(OZ.red(argb));
      if(auxVal.length() < 2) {
         sbuf.append("0").append(auxVal);
      } else
         sbuf.append(auxVal);
      auxVal = Integer.toHexString(OZ.green(argb));
      if(auxVal.length() < 2) {
         sbuf.append("0").append(auxVal);
      } else
         sbuf.append(auxVal);
      auxVal = Integer.toHexString(OZ.blue(argb));
      if(auxVal.length() < 2) {
         sbuf.append("0").append(auxVal);
      } else
         sbuf.append(auxVal);
      return (sbuf.toString());
   }

   /**
    * Encodes raw JPEG bytes into a {@code data:image/jpg;base64,...} URI.
    */
   private String toJpegDataUri(byte[] data) {
      return toDataUri(data, "jpg");
   }

   private String toDataUri(byte[] data, String extension) {
      // Builds 'data:image/<extension>;base64,' followed by the Base64 text. writeShapeImage
      // passes 'png' or 'jpg', taken from its file extension.
      StringBuffer sbuf = new StringBuffer();
      sbuf.append("data:image/" + extension + ";base64,");
      sbuf.append(new String(Base64Encoder.encode(data)));
      return sbuf.toString();
   }

   /**
    * Reads a file and returns it as a {@code data:image/jpg;base64,...} URI.
    * On a read error the bytes read so far are encoded.
    */
   private String readFileAsDataUri(String absolutePath) {
      InputStream fis = null;
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
         // If the file cannot be opened, nothing is read and an empty byte array is encoded.
         fis = new FileInput(absolutePath);
         byte[] buf = new byte[1024];
         int count = 0;
         int read;
         while((read = fis.read(buf)) != -1) {
            bos.write(buf, 0, read);
         }
      } catch(Throwable ex) {
      } finally {
         if(fis != null) {
            try {
               fis.close();
            } catch(IOException ex) {
            }
         }
         if(bos != null) {
            try {
               bos.close();
            } catch(IOException ex) {
            }
         }
      }

      return toJpegDataUri(bos.toByteArray());
   }

   private boolean shouldWriteFiles() {
      // No files are written under the server API without writeFilesOnServer, or when the model
      // embeds images. Callers then build data URIs instead of writing files.
      return (!ApiContext.current().writeFilesOnServer && OZReportAPI.isServerAPI()) || pageModel.embedImages() ? false : true;
   }

   /* points to pixels at 96 dpi */
   private int toPixels(double points) {
      // For example, 12pt gives 16px and 9pt gives 12px, rounded through OZ.round.
      return (int) OZ.round(points * 4.0 / 3.0);
   }

   /* writes the opening of a link or anchor around the element; returns whether one was opened besides a hyperlink */
   private boolean linkOnly(ButtonElement elem, Page page, HitResult res, boolean visible) {
      // The caller must have an open style attribute: the output starts with '">' to close it and
      // leaves the a tag open for the caller to close. Returns false for a hyperlink (callers test
      // visible themselves) and true for a TOC link or a name-only anchor. With nothing to link,
      // it writes nothing and returns false. The anchor name comes last, with the same '/'
      // stripping as anchorName.
      boolean valueEmpty = false;
      int tag = -1;
      if(elem != null)
         tag = elem.anchorId();
      if(visible) {
         htmlOut.append("\"><a href=\"");
         htmlOut.append(res.getTarget());
         if(!OZ.isEmpty(res.query)) {
            htmlOut.append("?");
            htmlOut.append(res.query);
         }
         htmlOut.append("\" target=\"");
         htmlOut.append(res.getOption());
         if(tag > -1)
            htmlOut.append("\" name=\"");
      } else if(this.pageModel.isSaveLinkToc() && res != null && res.getTarget().length() != 0) {
         valueEmpty = true;
         String value = res.getTarget();
         if(!page.report.getLoader().peekPendingJob().getHtmlOptions().isKeepQualifiedNames()) {
            String term = "";
            int i = value.indexOf('/');
            if(i >= 0) {
               // The file-part rules match textContent, but the options are read from
               // pageModel.settings().
               if(!this.pageModel.settings().getHtmlOptions().isOneFile()) {
                  if(this.pageModel.settings().getHtmlOptions().isSplit()) {
                     if(this.pageModel.settings().getHtmlOptions().pageCount() > 0 || this.pageModel.settings().getHtmlOptions().isExportByPage())
                        term = value.substring(0, i) + ".html";
                  } else if(this.pageModel.settings().getHtmlOptions().isMdi())
                     term = value.substring(0, i) + ".html";
               }
               value = value.substring(i + 1);
            }

            htmlOut.append("\"><a href=\"");
            htmlOut.append(term);
            htmlOut.append("#");
         } else
            htmlOut.append("\"><a href=\"#");

         htmlOut.append(value);
         if(tag > -1)
            htmlOut.append("\" name=\"");
      } else if(tag > -1) {
         valueEmpty = true;
         htmlOut.append("\"><a name=\"");
      }

      if(tag > -1) {
         String value = page.report.getBookmarkName(elem.getName());
         if(!page.report.getLoader().peekPendingJob().getHtmlOptions().isKeepQualifiedNames()) {
            int i = value.indexOf('/');
            if(i >= 0)
               value = value.substring(i + 1);
         }
         htmlOut.append(value);
      }

      return (valueEmpty);
   }

   /**
    * Computes edge insets for an element based on border widths.
    * Thin borders (at most 1 pixel) get a 1-pixel inset; thicker borders get none.
    */
   private void computeEdgeInsets(ButtonElement elem, IntHolder ihx, IntHolder ihy) {
      // Callers start both holders at 1, so a null element, or a border of zero width, keeps the
      // one-pixel inset. A 0.75pt bottom border (1px) gives 1, and a 2pt border (3px) gives 0.
      if(elem != null) {
         double w = elem.getBottomBorderThickness().getWidth();
         if(w > 0.0) {
            ihy.value = toPixels(w);
            if(ihy.value > 1) {
               ihy.value = 0;
            } else
               ihy.value = 1;
         }

         w = elem.getRightBorderThickness().getWidth();
         if(w > 0.0) {
            ihx.value = toPixels(w);
            if(ihx.value > 1) {
               ihx.value = 0;
            } else
               ihx.value = 1;
         }
      }
   }

   /* replaces characters that are not allowed in CSS identifiers */
   private String escapeIdentifier(String identifier) {
      if(identifier == null) {
         return null;
      }
      // The class covers double and single quotes, '<', '>', '/', '&', '-' and parentheses.
      // Quotes, angle brackets and '&' get named tokens, and the rest become '_', so 'Arial-Bold
      // (Web)' gives 'Arial_Bold _Web_'. The replacements contain no '$' or backslash, so
      // appendReplacement takes them literally.
      String identifierContentRegexp = "[\"'<>/&\\-()]";
      StringBuffer resultSB = new StringBuffer();
      Matcher m = Pattern.compile(identifierContentRegexp).matcher(identifier);
      while(m.find()) {
         String orig = m.group();
         String replace;
         if(orig.equals("\""))
            replace = "_DQ_";
         else if(orig.equals("'"))
            replace = "_CQ_";
         else if(orig.equals("<"))
            replace = "_LT_";
         else if(orig.equals(">"))
            replace = "_GT_";
         else if(orig.equals("&"))
            replace = "_AMP_";
         else
            replace = "_";
         m.appendReplacement(resultSB, replace);
      }
      m.appendTail(resultSB);
      return resultSB.toString();
   }

   private String toIdentifier(String title) {
      if(title == null) {
         return null;
      }
      // Spaces then become underscores so the result can serve as a class name, for example 'Times
      // New Roman' becomes 'Times_New_Roman'. A null input stays null.
      return escapeIdentifier(title).replace(" ", "_");
   }

}
