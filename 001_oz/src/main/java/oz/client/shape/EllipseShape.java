package oz.client.shape;

/**
 * An ellipse or arc shape.
 */
public class EllipseShape extends Shape {
}
