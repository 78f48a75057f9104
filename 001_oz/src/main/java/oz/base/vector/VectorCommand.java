package oz.base.vector;

/**
 * One drawing command of a vector image: a move (the start of a stroke) or a line to x, y.
 */
public class VectorCommand {
    public static final int MOVE = 0;
    public static final int LINE = 1;

    public VectorCommand(int type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public final int type;
    public final float x;
    public final float y;
}
