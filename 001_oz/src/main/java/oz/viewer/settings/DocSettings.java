package oz.viewer.settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import oz.BoolHolder;
import oz.ObjectList;
import oz.viewer.export.ExportContext;
import oz.viewer.host.ReportViewerHost;
import oz.viewer.model.ModelItem;
import oz.viewer.model.ViewerOptions;

/**
 * Settings of a document to show: one entry per report it holds, in order, and the option
 * groups of the viewer and of each export format.
 */
public class DocSettings {
   public DocSettings() {
      entries = new ObjectList(ReportEntry.class);
   }

   public void addEntry(ReportEntry entry) {
      entries.add(entry);
   }

   public ReportEntry getEntry(int index) {
      return (ReportEntry)entries.get(index);
   }

   /**
    * Options that hold for all exports of the document and for the viewer.
    */
   public GeneralOptions getOptions() {
      return options;
   }

   /**
    * Options of the viewer showing the document.
    */
   public ViewerOptions getViewerOptions() {
      return viewerOptions;
   }

   public DebugOptions getDebugOptions() {
      return debugOptions;
   }

   /**
    * Mail the exported files are sent with.
    */
   public MailSettings mail() {
      return mail;
   }

   /**
    * Title and file name of the origin document a post-processing module makes.
    */
   public ExportSettings origin() {
      return origin;
   }

   /**
    * Flag handed to the exporters that write resources of their own.
    */
   public BoolHolder resources() {
      return resources;
   }

   /**
    * Excel export (format code 0, and the mail variants 17 and 29).
    */
   public ExportSettings getXlsOptions() {
      return xlsOptions;
   }

   /**
    * Excel export of format code 23.
    */
   public ExportSettings getXlsxOptions() {
      return xlsxOptions;
   }

   /**
    * PowerPoint export (code 1).
    */
   public ExportSettings ppt() {
      return ppt;
   }

   /**
    * Spreadsheet export (code 2).
    */
   public ExportSettings sheet() {
      return sheet;
   }

   /**
    * PDF export (code 3).
    */
   public ViewerSettings pdf() {
      return pdf;
   }

   /**
    * Text export (code 4).
    */
   public TextSettings text() {
      return text;
   }

   /**
    * CSV export (code 5).
    */
   public TextSettings csv() {
      return csv;
   }

   /**
    * SVG export (code 6).
    */
   public ExportSettings getSvgOptions() {
      return svgOptions;
   }

   /**
    * XML export (code 8).
    */
   public ExportSettings xml() {
      return xml;
   }

   /**
    * Document export of code 9.
    */
   public ExportSettings xmlFile() {
      return xmlFile;
   }

   /**
    * TIFF export (code 10).
    */
   public ExportSettings tiff() {
      return tiff;
   }

   /**
    * Saving the document itself (code 11).
    */
   public PageWriterSettings pageWriter() {
      return pageWriter;
   }

   /**
    * HDM export (code 13).
    */
   public TextSettings hdm() {
      return hdm;
   }

   /**
    * Word-processor export (codes 14 and 15).
    */
   public ReportViewerHost word() {
      return word;
   }

   /**
    * RTF export (code 16).
    */
   public ExportSettings rtf() {
      return rtf;
   }

   /**
    * Chart export (code 19).
    */
   public ExportSettings chart() {
      return chart;
   }

   /**
    * Image export (code 22).
    */
   public ExportSettings image() {
      return image;
   }

   /**
    * Vector export (code 24).
    */
   public ExportSettings vector() {
      return vector;
   }

   /**
    * Fragment export (code 25).
    */
   public ExportSettings fragment() {
      return fragment;
   }

   /**
    * Barcode export (code 26).
    */
   public ExportSettings barcode() {
      return barcode;
   }

   /**
    * Bitmap export (code 28).
    */
   public ExportSettings bitmap() {
      return bitmap;
   }

   /**
    * Braille text export (code 30).
    */
   public TextSettings brailleText() {
      return brailleText;
   }

   /**
    * Braille export (code 31).
    */
   public ExportSettings braille() {
      return braille;
   }

   /**
    * HTML export (code 32).
    */
   public ExportSettings getHtmlOptions() {
      return htmlOptions;
   }

   /**
    * Document-layout export of code 33.
    */
   public ExportContext hwpml() {
      return hwpml;
   }

   /**
    * The i-th report of the document.
    */
   public ModelItem getItem(int index) {
      return (ModelItem)items.get(index);
   }

   /**
    * Name the output files get when none is set: the name of the first report, or "" when the
    * document holds none.
    */
   public String getDefaultFileName() {
      if (items.size() == 0)
         return "";
      return getItem(0).getReportName();
   }

   /**
    * Copies these settings into target, each option group as a copy of its own, so that changing
    * target leaves these settings as they are.
    */
   public void copyTo(DocSettings target) {
      copyFields(this, target, DocSettings.class);
   }

   /**
    * Copies the fields declared by type and its superclasses from source to target. Option
    * groups (classes of this package or of the viewer model) are copied into new objects;
    * lists are copied element by element with their elements copied the same way.
    */
   private static void copyFields(Object source, Object target, Class type) {
      for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
         Field[] fields = c.getDeclaredFields();
         for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (Modifier.isStatic(f.getModifiers()))
               continue;
            try {
               f.setAccessible(true);
               f.set(target, copyValue(f.get(source)));
            } catch (IllegalAccessException e) {
               throw new IllegalStateException(e);
            }
         }
      }
   }

   private static Object copyValue(Object value) {
      if (value == null)
         return null;
      if (value instanceof ObjectList) {
         ObjectList list = (ObjectList)value;
         ObjectList copy = new ObjectList(Object.class);
         for (int i = 0; i < list.size(); i++)
            copy.add(copyValue(list.get(i)));
         return copy;
      }
      if (value instanceof BoolHolder)
         return new BoolHolder(((BoolHolder)value).value);
      String name = value.getClass().getName();
      if (!name.startsWith("oz.viewer.settings.") && !name.startsWith("oz.viewer.model.")
            && !name.startsWith("oz.viewer.host.") && !name.startsWith("oz.viewer.export."))
         return value;
      try {
         Object copy = value.getClass().getDeclaredConstructor().newInstance();
         copyFields(value, copy, value.getClass());
         return copy;
      } catch (ReflectiveOperationException e) {
         return value;
      }
   }

   private ObjectList entries;
   private ObjectList items = new ObjectList(ModelItem.class);
   private GeneralOptions options = new GeneralOptions();
   private ViewerOptions viewerOptions = new ViewerOptions();
   private DebugOptions debugOptions = new DebugOptions();
   private MailSettings mail = new MailSettings();
   private ExportSettings origin = new ExportSettings();
   private BoolHolder resources = new BoolHolder(false);
   private ExportSettings xlsOptions = new ExportSettings();
   private ExportSettings xlsxOptions = new ExportSettings();
   private ExportSettings ppt = new ExportSettings();
   private ExportSettings sheet = new ExportSettings();
   private ViewerSettings pdf = new ViewerSettings();
   private TextSettings text = new TextSettings();
   private TextSettings csv = new TextSettings();
   private ExportSettings svgOptions = new ExportSettings();
   private ExportSettings xml = new ExportSettings();
   private ExportSettings xmlFile = new ExportSettings();
   private ExportSettings tiff = new ExportSettings();
   private PageWriterSettings pageWriter = new PageWriterSettings();
   private TextSettings hdm = new TextSettings();
   private ReportViewerHost word = new ReportViewerHost();
   private ExportSettings rtf = new ExportSettings();
   private ExportSettings chart = new ExportSettings();
   private ExportSettings image = new ExportSettings();
   private ExportSettings vector = new ExportSettings();
   private ExportSettings fragment = new ExportSettings();
   private ExportSettings barcode = new ExportSettings();
   private ExportSettings bitmap = new ExportSettings();
   private TextSettings brailleText = new TextSettings();
   private ExportSettings braille = new ExportSettings();
   private ExportSettings htmlOptions = new ExportSettings();
   private ExportContext hwpml = new ExportContext();
}
