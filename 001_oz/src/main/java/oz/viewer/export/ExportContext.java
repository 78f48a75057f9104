package oz.viewer.export;

import oz.Accessor;
import oz.viewer.settings.ExportSettings;

/**
 * Options of the document-layout exports (ODT, DOCX), besides the options every export format
 * has.
 */
public class ExportContext extends ExportSettings {
   /**
    * The properties written into the document (title, author, ...): name -> value.
    */
   public Accessor getDocumentInfo() {
      return documentInfo;
   }

   /**
    * True when runs of spaces are written as they are.
    */
   public boolean isSpaceOverWrite() {
      return spaceOverWrite;
   }

   /**
    * How runs of spaces are written when isSpaceOverWrite is set.
    */
   public int getSpaceOverWriteMode() {
      return spaceOverWriteMode;
   }

   /**
    * True when every page becomes a document of its own.
    */
   public boolean isSplitPages() {
      return splitPages;
   }

   /**
    * True when shapes are named after their components in the document.
    */
   public boolean useComponentNames() {
      return componentNames;
   }

   private Accessor documentInfo;
   private boolean spaceOverWrite;
   private int spaceOverWriteMode;
   private boolean splitPages;
   private boolean componentNames;
}
