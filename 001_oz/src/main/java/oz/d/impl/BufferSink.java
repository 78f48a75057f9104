/*
 * Keeps every batch passed to write as one entry in an in-memory list that getBuffer returns, with
 * the pages unchanged; flush and dispose do nothing.
 */
package oz.d.impl;

import oz.ObjectList;
import oz.client.graphics.ColorUtil;
import oz.d.api.Sink;

public class BufferSink implements Sink {
   public BufferSink() {
      buffer = new ObjectList(ObjectList.class);
   }

   public void write(ObjectList data, int firstpage, boolean cutoff, boolean forceRedraw, boolean last) {
      buffer.add((Object)data);
   }

   public void flush() {
   }

   public ObjectList getBuffer() {
      return buffer;
   }

   public ColorUtil getView() {
      return view;
   }

   public void dispose() {
   }

   private ObjectList buffer;
   private ColorUtil view;
}
