/*
 * Sinks take batches of pages through write and are finished by flush, and each exposes a drawing
 * view.
 */
package oz.d.api;

import oz.Disposable;
import oz.ObjectList;
import oz.client.graphics.ColorUtil;

public interface Sink extends Disposable {
   void write(ObjectList data, int firstPage, boolean newDocument, boolean forceRedraw, boolean isNewDoc);

   void flush();

   ColorUtil getView();
}
