/*
 * Forwards pages to an Output and counts every record written so that each page can carry the
 * overall total. Batches are passed straight through with the running count until one arrives that
 * contains a visible page, unless that call sets reset. From then on, that batch and every later
 * one are queued in pending. flush stamps the queued pages with their batch position and the final
 * total, adds the ones that are not hidden, then finishes and disposes the output. If the output
 * is not open at the first write, done is set and later batches are only counted.
 */
package oz.d.impl;

import oz.Disposable;
import oz.ObjectList;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.client.shape.Page;
import oz.d.api.Sink;
import oz.viewer.output.Output;
import oz.viewer.navigation.Navigator;

public class CollectingSink implements Disposable, Sink {
   public CollectingSink(Navigator viewer, Output output, String name) {
      pending = null;
      totalRecords = 0;
      target = output;
      this.name = name;
      started = false;
      done = false;
      view = new Context(null, viewer.getLayoutDocument().resources, false, viewer.getLayoutDocument().getPageWidth(), viewer.getLayoutDocument().resolution, viewer.getLayoutDocument().getPageHeight(), null, 3);
   }

   public void write(ObjectList records, int nextPage, boolean reset, boolean force, boolean flush) {
      // Counted before the done check, so totalRecords also includes batches that are dropped.
      totalRecords += records.size();
      if (!done) {
         // The output's open state matters only until the first batch is accepted, because started
         // skips the check after that.
         if (started || target.isOpen()) {
            // When the fifth argument is true, every page in the batch is fixed, marked printed
            // and set to state 0 before it is either added or queued.
            if (flush) {
               for(int i = 0; i < records.size(); ++i) {
                  Page p = (Page)records.get(i);
                  p.setFixed(true);
                  p.setPrinted(true);
                  p.setState(0);
               }
            }

            if (pending == null) {
               // A batch of 3 hidden pages after 4 earlier records gets total 7 on each page and
               // is added at once, while a batch with a visible page starts the queue.
               if (reset || !this.containsVisible(records)) {
                  for(int i = 0; i < records.size(); ++i) {
                     Page p = (Page)records.get(i);
                     p.setTotal(totalRecords);
                     if (!p.isHidden()) {
                        target.addPage(p);
                     }
                  }

                  started = true;
                  return;
               }

               // visible pages are held back until the total is known
               pending = new ObjectList(ObjectList.class);
            }

            // Once pending exists, every later batch is queued, even one with no visible page.
            pending.add((Object)records);
            started = true;
         } else {
            done = true;
         }
      }
   }

   public void flush() {
      if (pending != null) {
         // Positions are stamped before any queued page reaches the output.
         this.applyPositions();

         for(int i = 0; i < pending.size(); ++i) {
            ObjectList records = (ObjectList)pending.get(i);

            for(int j = 0; j < records.size(); ++j) {
               Page p = (Page)records.get(j);
               p.setTotal(totalRecords);
               if (!p.isHidden()) {
                  target.addPage(p);
               }
            }
         }
      }

      // target is cleared afterwards, so a later dispose does not dispose the output a second
      // time.
      target.finish();
      target.viewer.notifyEvent(30, "false");
      target.viewer.notifyEvent(27, "");
      target.dispose();
      target = null;
   }

   public ColorUtil getView() {
      return view;
   }

   public void dispose() {
      if (!disposed) {
         pending = null;
         if (target != null) {
            target.dispose();
         }

         target = null;
         name = null;
         disposed = true;
      }

   }

   /**
    * Null entries are skipped, so a batch made only of nulls counts as having no visible page.
    */
   private boolean containsVisible(ObjectList records) {
      for(int i = 0; i < records.size(); ++i) {
         Page p = (Page)records.get(i);
         if (p != null && p.isVisible()) {
            return true;
         }
      }

      return false;
   }

   /**
    * The second argument is the 1-based index of the batch within pending, not of the page: with
    * two queued batches and 10 records, the first batch's pages get (10, 1) and the second batch's
    * get (10, 2).
    */
   private void applyPositions() {
      for(int i = 0; i < pending.size(); ++i) {
         ObjectList records = (ObjectList)pending.get(i);

         for(int j = 0; j < records.size(); ++j) {
            Page p = (Page)records.get(j);
            if (p != null) {
               p.setPosition(totalRecords, i + 1);
            }
         }
      }

   }

   /**
    * Calls dispose, which the disposed flag makes a no-op if it has already run.
    */
   protected void finalize() throws Throwable {
      this.dispose();
      super.finalize();
   }

   private Output target;
   /**
    * Holds ObjectList batches and stays null until the first batch with a visible page is queued.
    */
   private ObjectList pending;
   private Context view;
   private int totalRecords;
   /**
    * Set after the first accepted batch, so later writes no longer ask whether the output is open.
    */
   private boolean started;
   protected boolean disposed = false;
   /**
    * Once set, write ignores every later batch except for counting its records.
    */
   private boolean done;
   private String name;
}
