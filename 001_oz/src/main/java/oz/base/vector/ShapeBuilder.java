/*
 * Records each moveTo and lineTo as a MOVE or LINE VectorCommand appended, in call order, to the
 * given ShapeResult's commands.
 */
package oz.base.vector;

/**
 * Appends the commands it receives to a ShapeResult.
 */
public class ShapeBuilder implements VectorSink {
    public ShapeBuilder(ShapeResult result) {
        this.result = result;
    }

    public void moveTo(float x, float y) {
        result.commands.add(new VectorCommand(VectorCommand.MOVE, x, y));
    }

    public void lineTo(float x, float y) {
        result.commands.add(new VectorCommand(VectorCommand.LINE, x, y));
    }

    /**
     * Returns the same ShapeResult passed to the constructor, filled in place.
     */
    public ShapeResult getResult() {
        return result;
    }

    private final ShapeResult result;
}
