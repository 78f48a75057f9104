package oz.client;

/**
 * A position (x, y) in double coordinates, e.g. a scroll position.
 */
public class Position {

    public Position(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double x;
    public double y;
}
