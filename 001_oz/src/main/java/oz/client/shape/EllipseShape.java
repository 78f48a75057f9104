package oz.client.shape;

/**
 * An ellipse or arc shape.
 */
public class EllipseShape extends Shape {

   // properties of the ellipse or arc
   public int getArcType() {
       return arcType;
   }

   public double getDashGap() {
       return dashGap;
   }

   public double getDashLength() {
       return dashLength;
   }

   public double getEndAngle() {
       return endAngle;
   }

   public int getLineEnd() {
       return lineEnd;
   }

   public double getStartAngle() {
       return startAngle;
   }

   private int arcType;
   private double dashGap;
   private double dashLength;
   private double endAngle;
   private int lineEnd;
   private double startAngle;
}
