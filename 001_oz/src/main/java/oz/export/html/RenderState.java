package oz.export.html;

import oz.ObjectList;

/**
 * What the HTML page writer carries from one page to the next: z-index, counters and the CSS classes written so far.
 */
public class RenderState {
   /** z-index of the next element written */
   public int zIndex;
   /** elements written with a style class of their own */
   public int styledCount;
   /** images written so far; image files are named after it */
   public int imageCount;
   /** per alignment (left, center, right, justify): true once its CSS class is written */
   public boolean[] alignWritten = new boolean[4];
   /** per vertical alignment (top, middle, bottom): true once its CSS class is written */
   public boolean[] verticalAlignWritten = new boolean[3];
   /** border styles written as CSS classes, in class order */
   public ObjectList borderStyles = new ObjectList(String.class);
   /** per element written, the index of its border class; -1 for none */
   public ObjectList borderClassIndexes = new ObjectList(Integer.class);
   /** font styles written as CSS classes, in class order */
   public ObjectList fontClasses = new ObjectList(String.class);
}
