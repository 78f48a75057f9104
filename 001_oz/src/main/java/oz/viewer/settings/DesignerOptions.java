package oz.viewer.settings;

/**
 * Options of an export run inside the report designer.
 */
public class DesignerOptions {
   /**
    * True when each exported page carries the designer's print mark.
    */
   public boolean isDesignerMark() {
      return designerMark;
   }

   /**
    * True when the export writes no pages.
    */
   public boolean isSkipExport() {
      return skipExport;
   }

   private boolean designerMark;
   private boolean skipExport;
}
