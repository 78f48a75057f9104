package oz.export.html;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import common.io.file.FileOutput;
import oz.OZ;
import oz.ObjectList;
import oz.Point2i;
import oz.client.shape.ButtonElement;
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
 * Exports pages to XML: the text and position of each shape.
 * <p>
 * The document is &lt;report name version&gt; with a &lt;page number width height title&gt; per
 * page, which holds a &lt;shape type name x y width height&gt; per exported shape in the page's
 * order (points, moved by the options' offsets); a text element adds its font (font, size, bold,
 * italic, color, background) and its text as the element's content. The options' font size, when
 * set, replaces the sizes; saveByPage writes a file per page (the page's number after the name);
 * the file is in the options' charset (UTF-8 when they name none).
 */
public class XmlExporter extends FileExporter {
   public XmlExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * True when s holds text, i.e. is neither null nor empty.
    */
   public static boolean hasText(String s) {
      return s != null && s.length() != 0;
   }

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      ObjectList suffixes = new ObjectList(String.class);
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, suffixes, 8);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      String charset = hasText(settings.getCharset()) ? settings.getCharset() : "utf-8";
      List<Page> pages = new ArrayList<Page>();
      for (int i = 0; i < range.size(); i++)
         pages.add(navigator.loadPage((Point2i) range.get(i), false));
      try {
         if (settings.isSaveByPage()) {
            int dot = path.lastIndexOf('.');
            for (int i = 0; i < pages.size(); i++) {
               String file = dot > path.replace('\\', '/').lastIndexOf('/') ? path.substring(0, dot) + suffixes.get(i) + path.substring(dot)
                     : path + suffixes.get(i);
               write(file, pages.subList(i, i + 1), i, charset);
            }
         } else {
            write(path, pages, 0, charset);
         }
      } catch (IOException | XMLStreamException e) {
         ErrorReporter.report(1020090000, 1020090003, path);
         return false;
      }
      return true;
   }

   /**
    * Writes pages (the first the first-th page of the export) to file and adds it to fileList.
    */
   private void write(String file, List<Page> pages, int first, String charset) throws IOException, XMLStreamException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      XMLStreamWriter xml = XMLOutputFactory.newFactory().createXMLStreamWriter(bytes, charset);
      xml.writeStartDocument(charset, "1.0");
      xml.writeCharacters("\n");
      xml.writeStartElement("report");
      if (hasText(navigator.getName()))
         xml.writeAttribute("name", navigator.getName());
      if (hasText(settings.getVersion()))
         xml.writeAttribute("version", settings.getVersion());
      xml.writeCharacters("\n");
      for (int p = 0; p < pages.size(); p++) {
         Page page = pages.get(p);
         if (page == null)
            continue;
         xml.writeStartElement("page");
         xml.writeAttribute("number", String.valueOf(first + p + 1));
         xml.writeAttribute("width", number(page.getLayout().getSize().width));
         xml.writeAttribute("height", number(page.getLayout().getSize().height));
         if (hasText(settings.getPageTitle()))
            xml.writeAttribute("title", settings.getPageTitle());
         xml.writeCharacters("\n");
         for (int i = 0; i < page.getShapeCount(); i++) {
            Shape shape = page.getShape(i);
            if (shape.isVisible() && ExportUtil.isExportable(shape, settings))
               writeShape(xml, shape);
         }
         xml.writeEndElement();
         xml.writeCharacters("\n");
      }
      xml.writeEndElement();
      xml.writeCharacters("\n");
      xml.writeEndDocument();
      xml.close();
      OutputStream out = new FileOutput(file, viewer == null ? null : viewer.getExportStreams());
      try {
         out.write(bytes.toByteArray());
      } finally {
         out.close();
      }
      fileList.add(file);
   }

   private void writeShape(XMLStreamWriter xml, Shape shape) throws XMLStreamException {
      xml.writeCharacters("  ");
      xml.writeStartElement("shape");
      xml.writeAttribute("type", String.valueOf(shape.getShapeType()));
      if (hasText(shape.getName()))
         xml.writeAttribute("name", shape.getName());
      xml.writeAttribute("x", number(shape.getX() + settings.getOffsetX()));
      xml.writeAttribute("y", number(shape.getY() + settings.getOffsetY()));
      xml.writeAttribute("width", number(shape.getWidth()));
      xml.writeAttribute("height", number(shape.getHeight()));
      if (shape instanceof ButtonElement) {
         ButtonElement element = (ButtonElement) shape;
         if (hasText(element.getFontName()))
            xml.writeAttribute("font", element.getFontName());
         xml.writeAttribute("size", String.valueOf(settings.getFontSize() != -1 ? settings.getFontSize() : element.getFontSize()));
         if (element.isFontBold())
            xml.writeAttribute("bold", "true");
         if (element.isFontItalic())
            xml.writeAttribute("italic", "true");
         xml.writeAttribute("color", color(element.getForegroundColor()));
         if (!element.isTransparent() && element.getBackgroundAlpha() != 0)
            xml.writeAttribute("background", color(element.getBackgroundColor()));
         xml.writeCharacters(PageText.textOf(element));
      }
      xml.writeEndElement();
      xml.writeCharacters("\n");
   }

   private static String color(int rgb) {
      return String.format("#%02x%02x%02x", OZ.red(rgb), OZ.green(rgb), OZ.blue(rgb));
   }

   private static String number(double value) {
      return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
   }
}
