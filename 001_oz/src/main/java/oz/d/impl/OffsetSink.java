/*
 * Numbers pages consecutively across all writes and moves each page's shapes in place by the setup
 * bounds origin plus shiftX and shiftY, and by the setup gutter according to the gutter mode. It
 * then forwards the batch to the wrapped sink with both redraw flags cleared. flush is delegated
 * to the wrapped sink.
 */
package oz.d.impl;

import oz.ObjectList;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;
import oz.client.shape.Page;
import oz.client.shape.Shape;
import oz.d.api.Sink;

public class OffsetSink implements Sink {
   public OffsetSink(Sink wrapped, ColorUtil ctx) {
      this.wrapped = wrapped;
      pageCount = 0;
      view = ctx;
      shiftX = 0.0D;
      shiftY = 0.0D;
   }

   public void write(ObjectList data, int firstpage, boolean cutoff, boolean forceRedraw, boolean last) {
      for(int i = 0; i < data.size(); ++i) {
         Page ps = (Page)data.get(i);
         ++pageCount;
         // Numbering starts at 1 and continues across calls, so parity depends on every page
         // written before.
         ps.number = pageCount;
         Rect layout = ps.getSetup().getBounds();
         double y = layout.y + shiftY;
         double x0 = layout.x + shiftX;
         double bottom = ps.getSetup().getGutter();
         int opt = ps.getSetup().getGutterMode();
         // mode 0 shifts every page, 1 only odd pages, 2 only even pages
         if (opt == 0) {
            x0 += bottom;
         } else if (opt == 1) {
            // Page 3 with gutter 10 gives (3-1)%2 = 0, so mode 1 adds 10 to x0 and mode 2 does
            // not; page 2 gives the opposite.
            if ((ps.number - 1) % 2 == 0) {
               x0 += bottom;
            }
         } else if (opt == 2 && (ps.number - 1) % 2 != 0) {
            x0 += bottom;
         }

         ObjectList os = ps.getShapes();

         for(int j = 0; j < os.size(); ++j) {
            Shape shape = (Shape)os.get(j);
            // Coordinates are changed on the shape objects themselves, so the wrapped sink
            // receives the shifted positions.
            shape.setX(x0 + shape.getX());
            shape.setY(y + shape.getY());
         }
      }

      // The third and fourth arguments are always passed as false, whatever the caller gave.
      wrapped.write(data, firstpage, false, false, last);
   }

   public void flush() {
      wrapped.flush();
   }

   public ColorUtil getView() {
      return null;
   }

   public void dispose() {
   }

   public void setShiftX(double x) {
      shiftX = x;
   }

   public void setShiftY(double y) {
      shiftY = y;
   }

   /**
    * Returns the number of pages seen so far, which is also the last number assigned.
    */
   public int getIndex() {
      return pageCount;
   }

   private Sink wrapped;
   private int pageCount;
   private ColorUtil view;
   private double shiftX;
   private double shiftY;
}
