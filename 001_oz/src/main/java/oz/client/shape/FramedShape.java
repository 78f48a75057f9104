package oz.client.shape;

import oz.client.Rect;

/**
 * A shape with a frame.
 */
public class FramedShape extends Shape {
   /**
    * The frame's margins around the shape.
    */
   public Rect frame() {
      return frame;
   }

   /**
    * How the frame is drawn; 0 for no frame.
    */
   public int frameMode() {
      return frameMode;
   }

   private Rect frame = new Rect();
   private int frameMode;
}
