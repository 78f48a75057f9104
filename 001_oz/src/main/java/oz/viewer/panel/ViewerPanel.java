package oz.viewer.panel;

import oz.viewer.settings.DocSettings;

/**
 * The panel that shows a report in the viewer.
 */
public class ViewerPanel {

   public DocSettings getDocument() {
       return document;
   }

   public int getZoom() {
       return zoom;
   }

   private DocSettings document;
   private int zoom;
}
