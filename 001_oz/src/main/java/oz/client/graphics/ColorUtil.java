package oz.client.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import oz.OZ;
import oz.client.LoadedImage;

/**
 * Drawing context the report's shapes and text are drawn and measured with. Colours are 0xRRGGBB
 * values as OZ.rgb builds them.
 */
public class ColorUtil {
   private final Graphics2D graphics;
   private int outlineColor;
   private double outlineWidth;

   /**
    * A context drawing on graphics.
    */
   public ColorUtil(Graphics2D graphics) {
      this.graphics = graphics;
   }

   /**
    * Reads the channel list of a CSS rgb() value, the text between the parentheses: "255, 0, 0"
    * gives OZ.rgb(255, 0, 0). Channels are separated by commas or blanks; a missing channel is 0.
    */
   public static int parseRgb(String channels) {
      String[] parts = OZ.trim(channels).split("[,\\s]+");
      int[] rgb = new int[3];
      for (int i = 0; i < 3 && i < parts.length; i++) {
         rgb[i] = Math.max(0, Math.min(255, OZ.toInt(parts[i])));
      }
      return OZ.rgb(rgb[0], rgb[1], rgb[2]);
   }

   /**
    * Metrics of font on this context.
    */
   public FontMetrics getFontMetrics(Font font) {
      return graphics.getFontMetrics(font);
   }

   /**
    * Draws text with its baseline starting at x, y.
    */
   public void drawString(String text, double x, double y, Font font, int color) {
      graphics.setFont(font);
      graphics.setColor(new Color(color));
      graphics.drawString(text, (float)x, (float)y);
   }

   public void fillRect(double x, double y, double width, double height, int color) {
      graphics.setColor(new Color(color));
      graphics.fill(new Rectangle2D.Double(x, y, width, height));
   }

   /**
    * Draws the outline of a rectangle with a pen of the given width; dash, when not null, gives
    * the lengths of the pen's dashes and gaps.
    */
   public void drawOutline(double x, double y, double width, double height, int color, double lineWidth, float[] dash) {
      graphics.setColor(new Color(color));
      graphics.setStroke(dash == null
            ? new BasicStroke((float)lineWidth)
            : new BasicStroke((float)lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
      graphics.draw(new Rectangle2D.Double(x, y, width, height));
   }

   /**
    * Draws a straight line with a pen of the given width.
    */
   public void drawLine(double x1, double y1, double x2, double y2, int color, double lineWidth) {
      graphics.setColor(new Color(color));
      graphics.setStroke(new BasicStroke((float)lineWidth));
      graphics.draw(new Line2D.Double(x1, y1, x2, y2));
   }

   /**
    * Colour of the outline drawn around text runs.
    */
   public int getOutlineColor() {
      return outlineColor;
   }

   /**
    * Width of the outline drawn around text runs; 0, the default, draws none.
    */
   public double getOutlineWidth() {
      return outlineWidth;
   }

   /**
    * Draws image into the box x, y, width, height. align 2 stretches it over the box; any other
    * value draws it at its natural size at the box's top-left corner. A missing image draws
    * nothing.
    */
   public void drawImage(LoadedImage image, double x, double y, double width, double height, int align) {
      if (image == null || image.getImage() == null) {
         return;
      }
      int w = align == 2 ? (int)Math.round(width) : image.getWidth();
      int h = align == 2 ? (int)Math.round(height) : image.getHeight();
      graphics.drawImage(image.getImage(), (int)Math.round(x), (int)Math.round(y), w, h, null);
   }
}
