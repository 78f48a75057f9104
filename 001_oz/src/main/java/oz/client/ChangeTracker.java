package oz.client;

/**
 * An x/y offset in double coordinates: where a page or a shape's handle is shifted to when it is
 * shown or laid out.
 */
public class ChangeTracker {
    public ChangeTracker() {
    }

    public ChangeTracker(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double x;
    public double y;

    // ---- members the exporters use ----
    public int column;
    public int row;
}
