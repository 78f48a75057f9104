/*
 * Adds written pages to the navigator and, on flush, finishes the display and decides how to
 * export. For format "all" in a batch run at run mode 0, it starts the frame's export and ends
 * batch mode. Otherwise, if any write occurred it exports to the default target, and if none
 * occurred it reports an empty-result error. Events 30 and 27 and the status event are sent on
 * every path.
 */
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

public class ResultSink implements Sink {
   public ResultSink(Navigator viewer, ExportController exportor) {
      count = 0;
      reporter = exportor;
      this.viewer = viewer;
      view = new Context(null, viewer.getLayoutDocument().resources, false, viewer.getLayoutDocument().getPageWidth(), viewer.getLayoutDocument().resolution, viewer.getLayoutDocument().getPageHeight(), null, 3);
   }

   public void write(ObjectList pages, int n, boolean cleared, boolean withPaint, boolean last) {
      // count counts write calls, including ones with empty batches, so zero means write was never
      // called.
      ++count;
      viewer.addPages(pages, view, last);
   }

   public void flush() {
      viewer.endPages(view);
      viewer.paint();
      viewer.updateScroll();
      // Navigation happens only when the navigator has at least one page.
      if (viewer.getPageCount(false) > 0) {
         viewer.showLast(true);
      }

      viewer.refresh();
      boolean applyDefault = true;
      // OZ.compare returning 0 means the format equals "all". This path starts the export and
      // reports, and clears the batch flag so that a later flush takes the default path.
      if (OZ.compare(viewer.document.peekPendingJob().getOptions().getFormat(), "all") == 0 && viewer.document.isBatch()) {
         if (ApiContext.current().runMode == 0) {
            viewer.frame.startExport(true, viewer.document.peekPendingJob().getOptions().getTarget());
            ErrorReporter.report(1020090000, 1020090017, viewer.document.peekPendingJob().getSource(), viewer.document.peekPendingJob().getViewerOptions(), true, false);
            viewer.document.setBatch(false);
            applyDefault = false;
         }
      }

      if (applyDefault) {
         if (count > 0) {
            reporter.exportToDefault();
         } else {
            // An empty result cancels a running export task only when the report's export settings
            // ask for it.
            if (viewer.frame.getReport().getExportSettings().isCancelOnEmpty()) {
               if (reporter.getExportTask() != null) {
                  reporter.getExportTask().cancel();
               }
            }

            String errMsg = viewer.frame.getPageCache().getMessage(1020070001, "60013");
            // The dialog is optional, but the error is still reported and sent either way.
            if (viewer.frame.getActivePage().peekPendingJob().getViewerOptions().isErrorDialogEnabled()) {
               String dialogTitle = Messages.get("60012");
               JOptionPane.showMessageDialog(viewer.frame.frame, errMsg, dialogTitle, 1);
            }

            ErrorReporter.report(OZ.stringOf(1020070001), errMsg, "", viewer.frame.getActivePage().peekPendingJob().getReportName(), viewer.frame.getActivePage().peekPendingJob().getViewerOptions().getErrorTarget());
            OZ.SEND_ERROR(errMsg);
         }
      }

      // Reached on every path, whether pages were exported, batch export started or the result was
      // empty.
      viewer.frame.notifyEvent(30, "false");
      viewer.frame.notifyEvent(27, "");
      this.sendStatus();
   }

   public ColorUtil getView() {
      return view;
   }

   private void sendStatus() {
      if (viewer.frame.app.runMode == 2 && viewer.document.peekPendingJob().getViewerOptions().isStatusEnabled()) {
         viewer.frame.dispatchEvent(1129, 0, 0);
      }

   }

   /**
    * Releases the view, after which getView returns null.
    */
   public void dispose() {
      view.dispose();
      view = null;
   }

   private int count;
   private Context view;
   private ExportController reporter;
   private Navigator viewer;
}
