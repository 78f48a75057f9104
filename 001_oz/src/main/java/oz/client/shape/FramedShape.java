package oz.client.shape;

/**
 * A shape with a frame.
 */
public class FramedShape extends Shape {
}
