package oz.d.impl;

import javax.swing.JOptionPane;

import oz.ApiContext;
import oz.OZ;
import oz.ObjectList;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.d.api.Sink;
import oz.viewer.text.Messages;
import oz.viewer.export.ExportController;
import oz.viewer.navigation.Navigator;
import oz.viewer.error.ErrorReporter;

/**
 * Adds pages to the navigator. On flush it either starts the export or reports that no pages were
 * produced.
 */
public class ResultSink implements Sink {
   public ResultSink(Navigator viewer, ExportController exportor) {
      count = 0;
      reporter = exportor;
      this.viewer = viewer;
      view = new Context(null, viewer.getDocument().resources, false, viewer.getDocument().getPageWidth(), viewer.getDocument().resolution, viewer.getDocument().getPageHeight(), null, 3);
   }

   public void write(ObjectList pages, int n, boolean cleared, boolean withPaint, boolean last) {
      // Counts write calls, so a write with an empty batch still counts as a non-empty result.
      ++count;
      viewer.addPages(pages, view, last);
   }

   public void flush() {
      viewer.endPages(view);
      viewer.paint();
      viewer.updateScroll();
      // Navigates only when at least one page exists.
      if (viewer.getPageCount(false) > 0) {
         viewer.showLast(true);
      }

      viewer.refresh();
      boolean applyDefault = true;
      // A batch "all" export in run mode 0 replaces the default export and leaves batch mode
      // switched off.
      if (OZ.compare(viewer.loader.getSettings().getExportOptions().getFormat(), "all") == 0 && viewer.loader.isBatch()) {
         if (ApiContext.current().runMode == 0) {
            viewer.frame.startExport(true, viewer.loader.getSettings().getExportOptions().getTargets());
            ErrorReporter.report(1020090000, 1020090017, viewer.loader.getSource(true), viewer.loader.getSettings().getViewerOptions(), true, false);
            viewer.loader.setBatch(false);
            applyDefault = false;
         }
      }

      if (applyDefault) {
         if (count > 0) {
            reporter.exportToDefault();
         } else {
            // Empty result: the export task is cancelled only when the preference asks. The error
            // is reported and sent whether or not the dialog is shown.
            if (viewer.frame.getPreferences().getExport().isCancelOnEmpty()) {
               if (reporter.getExportTask() != null) {
                  reporter.getExportTask().cancel();
               }
            }

            String errMsg = viewer.frame.getMessages().lookup(1020070001, "60013");
            if (viewer.frame.getCurrentLoader().getSettings().getViewerOptions().isErrorDialogEnabled()) {
               String dialogTitle = Messages.get("60012");
               JOptionPane.showMessageDialog(viewer.frame.window, errMsg, dialogTitle, 1);
            }

            ErrorReporter.reportError(OZ.stringOf(1020070001), errMsg, "", viewer.frame.getCurrentLoader().getSettings().getReportName(), viewer.frame.getCurrentLoader().getSettings().getViewerOptions().getErrorHandler());
            OZ.SEND_ERROR(errMsg);
         }
      }

      // These properties are reset on every flush, whether or not an export ran.
      viewer.frame.setProperty(30, "false");
      viewer.frame.setProperty(27, "");
      this.sendStatus();
   }

   public ColorUtil getView() {
      return view;
   }

   private void sendStatus() {
      if (viewer.frame.platform.kind == 2 && viewer.loader.getSettings().getViewerOptions().isStatusEnabled()) {
         viewer.frame.postEvent(1129, 0, 0);
      }

   }

   public void dispose() {
      // View is null afterwards, so getView returns null and dispose must run at most once.
      view.release();
      view = null;
   }

   private int count;
   private Context view;
   private ExportController reporter;
   private Navigator viewer;
}
