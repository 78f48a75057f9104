package oz.viewer.settings;

/**
 * Where an export runs: how it finds the reports of the document, and the options of a run
 * inside the report designer.
 */
public class SettingsContext {
   public LoaderOptions getLoaderOptions() {
      return loaderOptions;
   }

   public DesignerOptions getDesignerOptions() {
      return designerOptions;
   }

   private final LoaderOptions loaderOptions = new LoaderOptions();
   private final DesignerOptions designerOptions = new DesignerOptions();
}
