package oz.client;

/**
 * A point of a comment (annotation) stroke, in page coordinates.
 */
public class CommentPoint {

    public CommentPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double x;
    public double y;
}
