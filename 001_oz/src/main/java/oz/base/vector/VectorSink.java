package oz.base.vector;

/**
 * Receives the drawing commands of a vector image: strokes, each a moveTo followed by lineTos.
 * Coordinates are fractions of the drawing area (0 to 1 across and down).
 */
public interface VectorSink {
    void moveTo(float x, float y);

    void lineTo(float x, float y);
}
