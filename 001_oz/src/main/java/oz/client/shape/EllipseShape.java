package oz.client.shape;

/**
 * A line drawn along an ellipse or an arc of it: the word-processor exports write a type 49 or 86
 * shape (an arrow) as one (ShapeWriter.writeEllipse).
 */
public class EllipseShape extends LineComponent {

   public EllipseShape(GroupComponent owner) {
       super(owner);
   }

   public EllipseShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
           throws java.io.IOException {
       super(owner, reader, version, lookup);
   }

   // properties of the ellipse or arc
   public int getArcType() {
       return arcType;
   }

   public double getEndAngle() {
       return endAngle;
   }

   public double getStartAngle() {
       return startAngle;
   }

   private int arcType;
   private double endAngle;
   private double startAngle;
}
