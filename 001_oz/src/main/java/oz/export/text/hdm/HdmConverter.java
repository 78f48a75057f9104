package oz.export.text.hdm;

import oz.ObjectList;
import oz.client.shape.LayoutDocument;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.TextSettings;

/**
 * Converts the layout document of a report into an HDM text file.
 */
public class HdmConverter {
   public HdmConverter(TextSettings settings, String path, String type, LayoutDocument document, ObjectList fileList) {
      this.settings = settings;
      this.path = path;
      this.type = type;
      this.document = document;
      this.fileList = fileList;
   }

   public void setViewer(ReportViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Writes the file; true when it succeeded.
    */
   public boolean convert() {
      throw new UnsupportedOperationException("GAP: write the layout document as an HDM text file to path and add it to fileList");
   }

   /** the options of this export */
   private TextSettings settings;
   /** the output path */
   private String path;
   /** the export type, "HDM" */
   private String type;
   /** the layout document to convert */
   private LayoutDocument document;
   /** paths of the written files are appended here */
   private ObjectList fileList;
   private ReportViewer viewer;
}
