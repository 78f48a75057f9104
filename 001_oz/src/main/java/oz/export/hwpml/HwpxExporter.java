/*
 * Turns a page range into an HWPX package. export loads each page and groups runs of pages with
 * the same paper and margins into one section buffer. A fresh ShapeWriter per page writes that
 * page's shapes into the current buffer through one ContentWriter, while the style tables,
 * counters and shape ids carry from page to page. After the loop the last section is closed and
 * the shared styles are written once. pack then builds the zip in memory, and export writes it to
 * the file in one call, adding the path to the file list only on success.
 */
package oz.export.hwpml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import common.io.file.FileOutput;
import oz.Accessor;
import oz.ObjectList;
import oz.Point2i;
import oz.client.Rect;
import oz.client.shape.Page;
import oz.client.shape.XmlEscaper;
import oz.export.FileExporter;
import oz.export.hwpml.model.DocumentInfo;
import oz.export.hwpml.model.SectionModel;
import oz.export.hwpml2.HeadWriter;
import oz.export.hwpml2.MarkupWriter;
import oz.export.hwpml2.SectionWriter;
import oz.export.hwpml2.VersionWriter;
import oz.export.model.OdtWriter;
import oz.export.stream.ByteBuffer2;
import oz.viewer.error.ErrorReporter;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * Exports pages to HWPX, the word processor's zipped XML package (OWPML).
 * <p>
 * Every page is one paragraph of its section, which holds the page's shapes as drawing objects
 * placed on the paper (a page after the first begins with a page break); ShapeWriter writes them
 * through a ContentWriter, all pages sharing one set of style tables. A page whose paper or
 * margins differ from the one before starts a new section (Contents/sectionN.xml). The package
 * holds mimetype (first, stored), version.xml, Contents/header.xml (fonts, border fills,
 * character and paragraph shapes), the sections, Contents/content.hpf (the manifest and spine),
 * the pictures in BinData/, META-INF/container.xml and manifest.xml, and settings.xml.
 */
public class HwpxExporter extends FileExporter {
   public HwpxExporter(ExportSettings settings, Navigator navigator, String path, ReportViewer viewer, ObjectList fileList) {
      super(settings, navigator, path, viewer, fileList);
   }

   /**
    * pack hands this to OdtWriter.putMimetype as the content of the package's first entry.
    */
   static final String MIMETYPE = "application/hwp+zip";

   /** the namespaces of the package parts */
   private static final String OPF_NAMESPACES = "xmlns:ha=\"http://www.hancom.co.kr/hwpml/2011/app\" xmlns:hp=\"http://www.hancom.co.kr/hwpml/2011/paragraph\" "
         + "xmlns:hs=\"http://www.hancom.co.kr/hwpml/2011/section\" xmlns:hc=\"http://www.hancom.co.kr/hwpml/2011/core\" "
         + "xmlns:hh=\"http://www.hancom.co.kr/hwpml/2011/head\" xmlns:hpf=\"http://www.hancom.co.kr/schema/2011/hpf\" "
         + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf/\"";

   /**
    * Writes the pages; true when it succeeded.
    */
   public boolean export() {
      // A null range means no page could be selected, so the export reports an error and stops
      // before anything is written.
      ObjectList range = Navigator.collectPages(settings.getPageRange(), navigator, null, 35);
      if (range == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      // The DocumentInfo gains one SectionModel per section buffer, and the ContentWriter collects
      // the pictures that pack later puts under BinData.
      DocumentInfo document = new DocumentInfo();
      ContentWriter content = new ContentWriter(null, document);
      // the style tables the page writers share, with border fill 1, which the built-in shapes of
      // the header and the tables refer to
      DocumentStyles tables = new DocumentStyles();
      // One Counters is shared by every page's ShapeWriter, so its counts run on across pages
      // instead of restarting.
      Counters counters = new Counters();
      ObjectList sections = new ObjectList(ByteBuffer2.class);
      // Loop state: the current section buffer, the paper key of the previous page, and the last
      // ShapeWriter, which is used again after the loop.
      ByteBuffer2 section = null;
      String paper = null;
      ShapeWriter shapes = null;
      int nextId = 0;
      for (int i = 0; i < range.size(); i++) {
         Page page = navigator.loadPage((Point2i) range.get(i), false);
         // A page that fails to load is skipped; if every page fails, section stays null and the
         // check after the loop catches it.
         if (page == null) {
            continue;
         }
         Rect size = page.getLayout().getSize();
         Rect margins = page.getLayout().getMargins();
         // The key compares values after conversion to HWP units, so differences that the
         // conversion erases do not open a new section.
         String pagePaper = PageWriter.hwp(size.width) + "," + PageWriter.hwp(size.height) + "," + PageWriter.hwp(margins.left) + ","
               + PageWriter.hwp(margins.right) + "," + PageWriter.hwp(margins.top) + "," + PageWriter.hwp(margins.bottom);
         // paper starts as null, so the first loaded page always opens a section.
         boolean newSection = !pagePaper.equals(paper);
         if (newSection) {
            // The previous section is closed only when another one starts; the last is closed
            // after the loop.
            if (section != null) {
               new SectionWriter(section).writeFooter();
            }
            section = new ByteBuffer2();
            sections.add(section);
            // Adding a model with each buffer keeps the document's section list in step with the
            // buffers that pack numbers from 0.
            document.getSections().add(new SectionModel());
            new SectionWriter(section).writeHeader(null);
         }
         paper = pagePaper;
         MarkupWriter out = new MarkupWriter(section);
         // A section's first paragraph gets pageBreak 0; every later page in the same section gets
         // 1, so it begins on a new page.
         out.writeString("<hp:p id=\"0\" paraPrIDRef=\"0\" styleIDRef=\"0\" pageBreak=\"" + (newSection ? 0 : 1)
               + "\" columnBreak=\"0\" merged=\"0\">");
         // The section definition goes only into the first paragraph of each section.
         if (newSection) {
            out.writeString("<hp:run charPrIDRef=\"0\">");
            writeSectionDefinition(out, size, margins);
            out.writeString("</hp:run>");
         }
         out.writeString("<hp:run charPrIDRef=\"0\">");
         // The shared ContentWriter is pointed at the current buffer before the page's shapes are
         // written through it.
         content.setSection(section);
         shapes = new ShapeWriter(content, page, settings, null, new Accessor(), tables.fontNames, tables.styleKeys, null, tables.fontList,
               counters, viewer, tables.borderMap, tables.borderList, tables.frameMap, tables.frameList, page.getLayout(), false, false, true,
               false, i);
         // Ids chain across pages: if page 0's shapes leave nextId at 5, page 1's shapes start
         // from 5.
         shapes.setId(nextId);
         shapes.collectShapes();
         shapes.writePage();
         nextId = shapes.nextId();
         // An empty text element ends the run that holds the shapes before the paragraph closes.
         out.writeString("<hp:t/></hp:run></hp:p>");
      }
      // Reached when the range was empty or no page loaded; shapes is then null too, so this check
      // must stay ahead of the style calls below.
      if (section == null) {
         ErrorReporter.report(1020040000, 1020220001);
         return false;
      }
      new SectionWriter(section).writeFooter();
      // The styles are written once, through the last ShapeWriter, because every page filled the
      // same shared tables.
      shapes.writeStyles(tables.fontList.size());
      shapes.writeBorderStyles();
      ByteBuffer2 header = new ByteBuffer2();
      // The head is built from the DocumentInfo only after the loop and the style writing, so it
      // covers every section added.
      new HeadWriter(header).writeDocument(document);
      try {
         // The whole package is built in memory first, so no file is opened unless packing
         // succeeds.
         byte[] data = pack(header, sections, content.getBinaryItems());
         // The viewer's export streams are used when it supplies them; otherwise a plain file
         // output is used.
         OutputStream file = viewer != null && viewer.getExportStreams() != null ? new FileOutput(path, viewer.getExportStreams())
               : new FileOutput(path);
         try {
            file.write(data);
         } finally {
            // The file is closed even when writing fails; an IOException from packing, writing or
            // closing gives the same error report.
            file.close();
         }
      } catch (IOException e) {
         ErrorReporter.report(1020090000, 1020090003);
         return false;
      }
      // The path is recorded only after the bytes are fully written.
      fileList.add(path);
      return true;
   }

   /**
    * The section's definition (paper, margins, one column) at the head of its first paragraph.
    */
   private static void writeSectionDefinition(MarkupWriter out, Rect size, Rect margins) {
      // Fixed section settings; only the paper size, orientation and margins vary between
      // sections.
      out.writeString("<hp:secPr id=\"\" textDirection=\"HORIZONTAL\" spaceColumns=\"1134\" tabStop=\"8000\" tabStopVal=\"4000\" tabStopUnit=\"HWPUNIT\" outlineShapeIDRef=\"1\" memoShapeIDRef=\"0\" textVerticalWidthHead=\"0\" masterPageCnt=\"0\">");
      out.writeString("<hp:grid lineGrid=\"0\" charGrid=\"0\" wonggojiFormat=\"0\"/>");
      out.writeString("<hp:startNum pageStartsOn=\"BOTH\" page=\"0\" pic=\"0\" tbl=\"0\" equation=\"0\"/>");
      out.writeString("<hp:visibility hideFirstHeader=\"0\" hideFirstFooter=\"0\" hideFirstMasterPage=\"0\" border=\"SHOW_ALL\" fill=\"SHOW_ALL\" hideFirstPageNum=\"0\" hideFirstEmptyLine=\"0\" showLineNumber=\"0\"/>");
      // WIDELY is the upright paper, NARROWLY the paper turned
      out.writeString("<hp:pagePr landscape=\"" + (size.width > size.height ? "NARROWLY" : "WIDELY") + "\" width=\""
            + PageWriter.hwp(size.width) + "\" height=\"" + PageWriter.hwp(size.height) + "\" gutterType=\"LEFT_ONLY\">");
      // Header, footer and gutter margins are zero, so the body area is bounded only by the page
      // margins.
      out.writeString("<hp:margin header=\"0\" footer=\"0\" gutter=\"0\" left=\"" + PageWriter.hwp(margins.left) + "\" right=\""
            + PageWriter.hwp(margins.right) + "\" top=\"" + PageWriter.hwp(margins.top) + "\" bottom=\"" + PageWriter.hwp(margins.bottom) + "\"/>");
      out.writeString("</hp:pagePr>");
      out.writeString("</hp:secPr>");
      // The section is set to a single column.
      out.writeString("<hp:ctrl><hp:colPr id=\"\" type=\"NEWSPAPER\" layout=\"LEFT\" colCount=\"1\" sameSz=\"1\" sameGap=\"0\"/></hp:ctrl>");
   }

   /**
    * The package: the parts in the order readers look for them, mimetype first and stored.
    */
   private byte[] pack(ByteBuffer2 header, ObjectList sections, Map<String, byte[]> images) throws IOException {
      // The zip is written into a byte array, which export later writes out in one call.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ZipOutputStream zip = new ZipOutputStream(bytes);
      // mimetype must be the first entry, ahead of version.xml and every other part.
      OdtWriter.putMimetype(zip, MIMETYPE);
      ByteBuffer2 version = new ByteBuffer2();
      new VersionWriter(version).writeVersion();
      put(zip, "version.xml", version);
      put(zip, "Contents/header.xml", header);
      // The header leads both the manifest and the spine; pictures are added to the manifest only,
      // never to the spine.
      StringBuilder items = new StringBuilder("<opf:item id=\"header\" href=\"Contents/header.xml\" media-type=\"application/xml\"/>");
      StringBuilder spine = new StringBuilder("<opf:itemref idref=\"header\" linear=\"yes\"/>");
      for (Map.Entry<String, byte[]> image : images.entrySet()) {
         // The extension is taken from the picture's bytes; a JPEG stored as key.jpg is given the
         // media type image/jpeg, while other extensions are used as they are.
         String ext = ContentWriter.imageExtension(image.getValue());
         String name = "BinData/" + image.getKey() + "." + ext;
         items.append("<opf:item id=\"").append(image.getKey()).append("\" href=\"").append(name).append("\" media-type=\"image/")
               .append(ext.equals("jpg") ? "jpeg" : ext).append("\" isEmbeded=\"1\"/>");
         zip.putNextEntry(new ZipEntry(name));
         zip.write(image.getValue());
         zip.closeEntry();
      }
      // Sections are named by their index from 0, in the order export created them, and appear in
      // the spine in that order after the header.
      for (int i = 0; i < sections.size(); i++) {
         put(zip, "Contents/section" + i + ".xml", (ByteBuffer2) sections.get(i));
         items.append("<opf:item id=\"section").append(i).append("\" href=\"Contents/section").append(i)
               .append(".xml\" media-type=\"application/xml\"/>");
         spine.append("<opf:itemref idref=\"section").append(i).append("\" linear=\"yes\"/>");
      }
      // settings.xml is listed in the manifest but not in the spine.
      items.append("<opf:item id=\"settings\" href=\"settings.xml\" media-type=\"application/xml\"/>");
      // The title is escaped because it is placed as text inside the content.hpf XML.
      String title = XmlEscaper.escape(settings.getTitle());
      put(zip, "Contents/content.hpf", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><opf:package " + OPF_NAMESPACES
            + " version=\"\" unique-identifier=\"\" id=\"\"><opf:metadata><opf:title>" + title
            + "</opf:title><opf:language>ko</opf:language></opf:metadata><opf:manifest>" + items + "</opf:manifest><opf:spine>" + spine
            + "</opf:spine></opf:package>");
      put(zip, "settings.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><ha:HWPApplicationSetting xmlns:ha=\"http://www.hancom.co.kr/hwpml/2011/app\" "
            + "xmlns:config=\"urn:oasis:names:tc:opendocument:xmlns:config:1.0\"><ha:CaretPosition listIDRef=\"0\" paraIDRef=\"0\" pos=\"0\"/></ha:HWPApplicationSetting>");
      put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><ocf:container xmlns:ocf=\"urn:oasis:names:tc:opendocument:xmlns:container\" "
            + "xmlns:hpf=\"http://www.hancom.co.kr/schema/2011/hpf\"><ocf:rootfiles><ocf:rootfile full-path=\"Contents/content.hpf\" media-type=\"application/hwpml-package+xml\"/>"
            + "</ocf:rootfiles></ocf:container>");
      put(zip, "META-INF/manifest.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><odf:manifest xmlns:odf=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\"/>");
      // Closing the zip writes its central directory; without it the bytes taken below would not
      // form a complete archive.
      zip.close();
      return bytes.toByteArray();
   }

   private static void put(ZipOutputStream zip, String name, ByteBuffer2 data) throws IOException {
      zip.putNextEntry(new ZipEntry(name));
      // Only the first getLength bytes are written, not the whole backing array.
      zip.write(data.getBuffer(), 0, data.getLength());
      zip.closeEntry();
   }

   private static void put(ZipOutputStream zip, String name, String text) throws IOException {
      zip.putNextEntry(new ZipEntry(name));
      // UTF-8 matches the encoding declared in the XML strings passed here.
      zip.write(text.getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
   }
}
