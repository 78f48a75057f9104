/*
 * Feeds page batches into a Navigator as long as the LayoutDocument this sink was built for is
 * still the navigator's current document. If the navigator, its frame or the document has changed,
 * write and flush return without doing anything. write throws CancelException once the document is
 * cancelled. flush completes the display and moves to the first or last page. It then posts a
 * completion message and, unless the document holds a blocking marker, sends progress
 * notifications and a status event. Start and end timestamps are logged when debug options are
 * enabled.
 */
package oz.d.impl;

import oz.ObjectList;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.client.shape.LayoutDocument;
import oz.client.shape.Marker;
import oz.errors.CancelException;
import oz.d.api.Sink;
import oz.viewer.text.Messages;
import oz.viewer.document.DocumentLoader;
import oz.viewer.events.EventMessages;
import oz.viewer.navigation.Navigator;
import oz.viewer.util.NumberFormatter;
import oz.viewer.output.OutputHolder;

public class ProgressSink implements Sink {
   /**
    * quiet is passed inverted to showFirst and showLast, so true suppresses navigation.
    */
   public ProgressSink(Navigator viewer, LayoutDocument doc, boolean suppressNavigation) {
      this(viewer, doc);
      quiet = suppressNavigation;
   }

   public ProgressSink(Navigator viewer, LayoutDocument doc) {
      this.viewer = viewer;
      target = doc;
      recordCount = 0;
      view = new Context(null, doc.resources, false, doc.getPageWidth(), doc.resolution, doc.getPageHeight());
      DocumentLoader dl = viewer.document;
      forceUpdate = false;
      // Requires the loader to have a pending job, because its debug options are read without a
      // null check.
      if (dl.peekPendingJob().getDebugOptions().isEnabled()) {
         viewer.frame.logMessage(Messages.get("61071") + OutputHolder.now());
      }

   }

   public void setForceUpdate(boolean val) {
      forceUpdate = val;
   }

   public void write(ObjectList pages, int n, boolean cleared, boolean withPaint, boolean last) {
      if (viewer != null && viewer.frame != null) {
         // A different current document means this sink is stale, so the batch is dropped.
         if (viewer.getLayoutDocument() != target) {
            return;
         }

         if (!target.cancelled) {
            // recordCount counts write calls, not pages.
            ++recordCount;
            viewer.addPages(pages, view, last);
         } else {
            // Cancellation reaches the caller of write as an exception instead of a silent return.
            throw new CancelException();
         }

      }
   }

   public void flush() {
      if (viewer != null && viewer.frame != null) {
         DocumentLoader dl = viewer.document;
         if (viewer.getLayoutDocument() != target) {
            return;
         }

         // Every page has been added by now, so the display is closed off, laid out, painted and
         // scrolled before navigating.
         viewer.endPages(view);
         viewer.layout();
         viewer.paint();
         viewer.updateScroll();
         // A single-page data source shows the first page; otherwise the last page is shown.
         if (viewer.getDataSource(false).isSinglePage()) {
            viewer.showFirst(!quiet);
         } else {
            viewer.showLast(!quiet);
         }

         viewer.refresh();
         if (!target.cancelled) {
            // Message 1135 carries the loader index and forceUpdate, and is skipped for a
            // cancelled document.
            viewer.frame.postMessage(1135, dl.getIndex(), forceUpdate);
         }

         if (dl.peekPendingJob().getDebugOptions().isEnabled()) {
            viewer.frame.logMessage(Messages.get("61072") + OutputHolder.now());
         }

         int numShapes = target.pages.size();

         // a blocking marker suppresses the progress notification
         for(int i = 0; i < numShapes; ++i) {
            // Every entry in target.pages is cast to Marker, and one blocking entry ends flush
            // before any notification or status event.
            if (((Marker)target.pages.get(i)).blocking) {
               return;
            }
         }

         // Outside run mode 2, the parameters are the formatted values 4 and 2 plus the report
         // name. The command is sent only when notify is enabled, but the request is dispatched
         // whenever either option is enabled.
         if (viewer.frame.app.runMode != 2) {
            boolean bWriteNotify = viewer.report.getOptions().isNotifyEnabled();
            if (bWriteNotify || viewer.report.getOptions().isWebEventEnabled()) {
               ObjectList params = new ObjectList(String.class);
               params.append(NumberFormatter.format(4));
               params.append(NumberFormatter.format(2));
               params.append(viewer.report.getName());
               if (bWriteNotify) {
                  viewer.frame.docHandler.sendCommandOptional("OZProgressCommand", params, false);
               }

               viewer.frame.dispatchRequest(viewer.frame.getActivePage(), "OZProgressCommand", params);
            }
         } else if (viewer.report.getOptions().isNotifyEnabled() || viewer.report.getOptions().isWebEventEnabled()) {
            EventMessages.sendProgressEvent(NumberFormatter.format(4), NumberFormatter.format(2), viewer.report.getName());
         }

         // Event 1129 is sent only in run mode 2 with status enabled.
         if (viewer.frame.app.runMode == 2 && viewer.document.peekPendingJob().getViewerOptions().isStatusEnabled()) {
            viewer.frame.dispatchEvent(1129, 0, 0);
         }

      }
   }

   public ColorUtil getView() {
      return view;
   }

   public void dispose() {
   }

   private boolean quiet;
   /**
    * Passed into message 1135 by flush.
    */
   private boolean forceUpdate;
   private Navigator viewer;
   private int recordCount;
   private LayoutDocument target;
   private Context view;
}
