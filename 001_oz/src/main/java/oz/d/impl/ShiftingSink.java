/*
 * Merges the pages produced for a source node into a target node. Batches whose first page is not
 * merged are passed to the target's own sink. Merged batches have their shapes shifted
 * horizontally by deltaX and vertically by the target cursor, and are added to the target's
 * shapes. Every page after the first opens a new target page, where jobItems are repeated unless
 * the shared header flag says they are already drawn. After each write, deltaY records the source
 * cursor, and before each later merged batch the target cursor advances by that amount.
 */
package oz.d.impl;

import common.io.IoRuntimeException;

import java.io.IOException;

import oz.BoolHolder;
import oz.ObjectList;
import oz.client.graphics.ColorUtil;
import oz.client.shape.Node;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.d.api.Sink;

public class ShiftingSink implements Sink {
   public ShiftingSink(Node source, Node target, ObjectList jobItems, BoolHolder isHead) {
      this.source = source;
      this.target = target;
      this.jobItems = jobItems;
      needHeader = isHead;
      // With a source x of 50 and a target x of 20, deltaX is 30, which is added to every merged
      // shape's x.
      deltaX = source.setup.getBounds().x - target.setup.getBounds().x;
   }

   /**
    * Returns the source cursor y recorded at the end of the last non-empty write, or 0 before
    * that.
    */
   public double getOffset() {
      return deltaY;
   }

   public void write(ObjectList pages, int firstPage, boolean newDocument, boolean forceRedraw, boolean isNewDoc) {
      try {
         // An empty batch, or one whose first entry is null, leaves every field unchanged.
         if (pages.size() < 1) {
            return;
         }
         Page firstPageOfBatch = (Page)pages.get(0);
         if (firstPageOfBatch == null) {
            return;
         }
         // pages that are not merged go to the target's own sink unchanged
         if (!firstPageOfBatch.merged) {
            target.prepare();
            target.sink.write(pages, firstPage, newDocument, forceRedraw, isNewDoc);
            // deltaY is updated on the pass-through path too, so the next merged batch advances by
            // it.
            deltaY = source.cursor.getY();
            return;
         }
         int i;
         // The first merged batch is placed at the current cursor. Each later one first moves the
         // cursor down by deltaY, sets the bottom one unit below the cursor bottom, adds jobItems
         // and clears the header flag.
         if (!first) {
            target.cursor.setY(target.cursor.getY() + deltaY);
            target.setBottom(target.cursor.getBottom() + 1.0D);
            target.addItems(jobItems, null, null, 0);
            if (needHeader != null) {
               needHeader.value = false;
            }
         } else {
            first = false;
         }
         Page currentPs = null;
         // Read once, so every page in the batch is shifted by the same y, including those placed
         // after newPage.
         double offset = target.cursor.getY();
         // Read once before the loop, so the flag set below affects only later batches.
         boolean headerDrawnDone = needHeader != null && needHeader.value;
         for (i = 0; i < pages.size(); i++) {
            currentPs = (Page)pages.get(i);
            if (currentPs != null) {
               int j;
               if (i > 0) {
                  target.newPage();
                  if (!headerDrawnDone) {
                     target.repeatItems(jobItems, null, null, 0, true);
                  }
               }
               ObjectList os = currentPs.getShapes();
               for (j = 0; j < os.size(); j++) {
                  Shape s = (Shape)os.get(j);
                  s.setY(offset + s.getY());
                  s.setX(deltaX + s.getX());
                  target.shapes.addShape((Shape)os.get(j));
                  // Both flags are cleared so that relayout recomputes layout and bounds with the
                  // new shapes.
                  target.layoutValid = false;
                  target.boundsValid = false;
               }
            }
         }
         // Records in the shared holder that the header has now been drawn.
         if (!headerDrawnDone && needHeader != null) {
            needHeader.value = true;
         }
         target.relayout(false);
         deltaY = source.cursor.getY();
      } catch (IOException e) {
         // write cannot declare IOException, so it is rethrown unchecked.
         throw new IoRuntimeException(e);
      }
   }

   public ColorUtil getView() {
      return null;
   }

   public void flush() {
   }

   public void dispose() {
   }

   private Node source;
   private Node target;
   private ObjectList jobItems;
   private BoolHolder needHeader;
   private boolean first = true;
   private double deltaY = 0.0D;
   private double deltaX;
}
