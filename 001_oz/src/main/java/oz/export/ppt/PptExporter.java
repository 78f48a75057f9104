/*
 * Collects the requested page positions and loads each page. Each page that loads becomes a slide
 * of one in-memory slide show. The whole show is then written to the path in one go, and the path
 * is added to fileList. writeSlide walks a page's shapes and, for each, makes a text box
 * (writeText), a drawn rectangle or ellipse, a line, or a rendered picture. outline and color are
 * shared by those branches.
 */
package oz.export.ppt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFLine;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.sl.usermodel.Insets2D;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;
import org.apache.poi.sl.usermodel.VerticalAlignment;

import common.io.file.FileOutput;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.client.shape.ButtonElement;
import oz.client.shape.LineComponent;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.export.FileExporter;
import oz.export.text.PageText;
import oz.export.util.ExportUtil;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to a PowerPoint presentation, one slide per page.
 * <p>
 * The slides take the size of the first page. Each shape of a page, in the page's order, becomes
 * a shape of its slide at the same place: labels and inputs text boxes with their text, font,
 * colours and alignment, rectangles and ellipses drawing shapes, lines lines, and any other shape
 * a picture of it (PNG at 144 dpi). The presentation is the binary PowerPoint form (POI HSLF).
 */
public class PptExporter extends FileExporter {
   public PptExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      // With no range, an error is reported and no file is created.
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, null, 1);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      // The slide show is closed even when building or writing fails. Any IOException on that path
      // is reported and gives false.
      try (HSLFSlideShow show = new HSLFSlideShow()) {
         for (int i = 0; i < range.size(); i++) {
            Page page = navigator.loadPage((Point2i) range.get(i), false);
            // A page that fails to load is skipped, so there can be fewer slides than positions in
            // the range.
            if (page == null)
               continue;
            // The size is set only while no slide exists, so it comes from the first page that
            // loaded. Width and height are rounded to whole units: 595.3 x 841.9 becomes 595 x
            // 842.
            if (show.getSlides().isEmpty())
               show.setPageSize(new Dimension((int) Math.round(page.getLayout().getSize().width), (int) Math.round(page.getLayout().getSize().height)));
            writeSlide(show, show.createSlide(), page);
         }
         // The output is opened only after every slide is built. The viewer's export streams are
         // passed when there is a viewer.
         try (OutputStream out = new FileOutput(path, viewer == null ? null : viewer.getExportStreams())) {
            show.write(out);
         }
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003, path);
         return false;
      }
      // The path is recorded only after a successful write.
      fileList.add(path);
      return true;
   }

   private void writeSlide(HSLFSlideShow show, HSLFSlide slide, Page page) throws IOException {
      for (int i = 0; i < page.getShapeCount(); i++) {
         Shape shape = page.getShape(i);
         // Invisible shapes and shapes the settings exclude put nothing on the slide.
         if (!shape.isVisible() || !ExportUtil.isExportable(shape, settings))
            continue;
         Rectangle2D box = new Rectangle2D.Double(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
         int type = shape.getShapeType();
         // ButtonElement is tested first, so a text element becomes a text box whatever its shape
         // type.
         if (shape instanceof ButtonElement) {
            writeText(slide, (ButtonElement) shape, box);
         } else if (type == 23 || type == 83 || type == 24 || type == 84) {
            HSLFAutoShape drawing = new HSLFAutoShape(type == 24 || type == 84 ? ShapeType.ELLIPSE : ShapeType.RECT);
            drawing.setAnchor(box);
            outline(drawing, shape);
            // A transparent shape gets a null fill colour, so only its outline shows.
            drawing.setFillColor(shape.isTransparent() ? null : color(shape.getBackgroundColor()));
            slide.addShape(drawing);
         } else if (shape instanceof LineComponent && ((LineComponent) shape).getDirection() >= 1 && ((LineComponent) shape).getDirection() <= 4) {
            int direction = ((LineComponent) shape).getDirection();
            HSLFLine line = new HSLFLine();
            // Direction 1 gives a line of zero height across the box and 2 one of zero width down
            // it. 3 and 4 run along the diagonal, and 3 is flipped so it rises from bottom left to
            // top right.
            line.setAnchor(new Rectangle2D.Double(box.getX(), box.getY(), direction == 2 ? 0 : box.getWidth(), direction == 1 ? 0 : box.getHeight()));
            line.setFlipVertical(direction == 3);
            outline(line, shape);
            slide.addShape(line);
         } else {
            // Rendered to PNG bytes at 144 dpi and stretched into the shape's box. A shape that
            // renders to nothing is skipped.
            byte[] image = ExportUtil.renderImage(shape, 144, true, false, true);
            if (image == null)
               continue;
            // The picture bytes are added to the show first so that the picture shape can refer to
            // them.
            HSLFPictureData picture = show.addPicture(image, PictureData.PictureType.PNG);
            HSLFPictureShape drawing = slide.createPicture(picture);
            drawing.setAnchor(box);
         }
      }
   }

   /**
    * A text box with the text of element, its font, colours, alignment and frame.
    */
   private void writeText(HSLFSlide slide, ButtonElement element, Rectangle2D box) {
      HSLFTextBox text = slide.createTextBox();
      text.setAnchor(box);
      // Two units of inset on the left and right, none above and below.
      text.setInsets(new Insets2D(0, 2, 0, 2));
      text.setWordWrap(element.isWordWrap());
      int valign = element.getVerticalAlign();
      // the paragraphs align the text across the box; the box only places it up and down
      text.setHorizontalCentered(false);
      // Vertical align 1 is top, 2 is bottom, and any other value is middle.
      text.setVerticalAlignment(valign == 1 ? VerticalAlignment.TOP : valign == 2 ? VerticalAlignment.BOTTOM : VerticalAlignment.MIDDLE);
      // The fill is set only when the element is neither transparent nor of zero background alpha.
      if (!element.isTransparent() && element.getBackgroundAlpha() != 0)
         text.setFillColor(color(element.getBackgroundColor()));
      outline(text, element);
      // Setting the text builds the paragraphs and runs, so the alignment and font settings below
      // must come after it.
      text.setText(PageText.textOf(element));
      int align = element.getHorizontalAlign();
      for (HSLFTextParagraph paragraph : text.getTextParagraphs()) {
         // Align 1 is left, 2 is right, 3 and 4 are justify, and any other value is centre.
         paragraph.setTextAlign(align == 1 ? TextAlign.LEFT : align == 2 ? TextAlign.RIGHT : align == 3 || align == 4 ? TextAlign.JUSTIFY : TextAlign.CENTER);
         for (HSLFTextRun run : paragraph.getTextRuns()) {
            // An empty font name leaves the run's default family.
            if (!OZ.isEmpty(element.getFontName()))
               run.setFontFamily(element.getFontName());
            run.setFontSize((double) element.getFontSize());
            run.setBold(element.isFontBold());
            run.setItalic(element.isFontItalic());
            run.setUnderlined(element.isFontUnderline());
            run.setStrikethrough(element.isFontStrikeOut());
            run.setFontColor(color(element.getForegroundColor()));
         }
      }
   }

   /**
    * The line of shape on drawing (none where the shape draws no line).
    */
   private static void outline(HSLFSimpleShape drawing, Shape shape) {
      // Only a positive width draws a line. Zero or a negative width clears the line colour, so no
      // outline shows.
      if (shape.getLineWidth() > 0.0) {
         drawing.setLineColor(color(shape.getLineColor()));
         drawing.setLineWidth(shape.getLineWidth());
      } else {
         drawing.setLineColor(null);
      }
   }

   private static Color color(int rgb) {
      // The colour is built from the red, green and blue parts alone, so it is always opaque.
      return new Color(OZ.red(rgb), OZ.green(rgb), OZ.blue(rgb));
   }
}
