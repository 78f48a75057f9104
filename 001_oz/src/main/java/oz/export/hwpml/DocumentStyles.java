package oz.export.hwpml;

import oz.Accessor;
import oz.ObjectList;
import oz.client.shape.Page;
import oz.util.TextBuilder;
import oz.viewer.layout.LayoutItem;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.ExportSettings;

/**
 * The style tables of one HWPML document, which the writers of its pages share: the fonts and
 * the character, paragraph and border styles as ShapeWriter keeps them, and the binary data
 * (pictures). Pages are written through ShapeWriter into an HwpmlContentWriter; the head is
 * written from the tables at the end. The HWPX export keeps the tables of its pages here too.
 */
class DocumentStyles {
   DocumentStyles(Accessor fontNames, Accessor styleKeys, Accessor borderMap, Accessor frameMap, ObjectList fontList, ObjectList borderList,
         ObjectList frameList, BinDataPool binData) {
      this.fontNames = fontNames;
      this.styleKeys = styleKeys;
      this.borderMap = borderMap;
      this.frameMap = frameMap;
      this.fontList = fontList;
      this.borderList = borderList;
      this.frameList = frameList;
      this.binData = binData;
      // border fill 1, which the built-in shapes of the head and the tables refer to (the entry a
      // table would add first)
      if (borderList.size() == 0) {
         borderMap.put("13,13,13,13,0,0", 0);
         borderList.add(new BorderStyle(0, 13.0, 13.0, 13.0, 13.0, 0, 0, 0, 0, 0, false, false));
      }
   }

   /**
    * Tables of a document of their own.
    */
   DocumentStyles() {
      this(new Accessor(), new Accessor(), new Accessor(), new Accessor(), new ObjectList(FontStyle.class), new ObjectList(BorderStyle.class),
            new ObjectList(ParaStyle.class), new BinDataPool());
   }

   final Accessor fontNames;
   final Accessor styleKeys;
   final Accessor borderMap;
   final Accessor frameMap;
   final ObjectList fontList;
   final ObjectList borderList;
   final ObjectList frameList;
   final BinDataPool binData;
   private final Counters counters = new Counters();
   /** the writer of the last page written, whose style tables the head is written from */
   private ShapeWriter lastShapes;
   private HwpmlContentWriter lastContent;
   /** the id of the next drawing object */
   private int nextId;

   /**
    * Writes the shapes of page as HWPML drawing objects into out.
    */
   void writePage(Page page, TextBuilder out, ExportSettings options, ReportViewer viewer, LayoutItem layout, int pageIndex) {
      lastContent = new HwpmlContentWriter(out, binData);
      // the built-in character styles are seeded before the first shape of the document
      lastShapes = new ShapeWriter(lastContent, page, options, null, new Accessor(), fontNames, styleKeys, null, fontList, counters, viewer,
            borderMap, borderList, frameMap, frameList, layout, false, false, styleKeys.size() == 0, false, pageIndex);
      lastShapes.setId(nextId);
      lastShapes.collectShapes();
      lastShapes.writePage();
      nextId = lastShapes.nextId();
   }

   /**
    * Writes the document's head (HWPML.writeHead) from the tables: the styles the pages
    * registered, the binary items.
    */
   void writeHead(TextBuilder head, int sectionCount, String title) {
      HwpmlContentWriter content = lastContent;
      if (lastShapes != null) {
         lastShapes.writeStyles(fontList.size());
         lastShapes.writeBorderStyles();
      } else {
         content = new HwpmlContentWriter(null, binData);
      }
      content.writeHead(head, sectionCount, title);
   }

   /**
    * Writes the binary data of the document (TAIL), when it has any.
    */
   void writeTail(TextBuilder text) {
      if (binData.entries.size() == 0)
         return;
      text.append("<TAIL>\n<BINDATASTORAGE>\n");
      for (int i = 0; i < binData.entries.size(); i++) {
         BinDataEntry entry = (BinDataEntry) binData.entries.get(i);
         text.append("<BINDATA Encoding=\"Base64\" Id=\"").appendInt(entry.id).append("\" Size=\"").appendInt(entry.data.length())
               .append("\">").append(entry.data).append("</BINDATA>\n");
      }
      text.append("</BINDATASTORAGE>\n</TAIL>\n");
   }
}
