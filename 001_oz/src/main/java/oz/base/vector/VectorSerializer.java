package oz.base.vector;

import java.util.Locale;

import oz.util.TextBuilder;

/**
 * Writes the drawing text of a vector image: "M" and a point for each move, "L" and a point for
 * each line, a point being x and y with four decimals separated by a comma, e.g.
 * "M0.1000,0.2000L0.3000,0.2500". VectorParser reads it.
 */
public class VectorSerializer implements VectorSink {
    public VectorSerializer(TextBuilder out) {
        this.out = out;
    }

    public void moveTo(float x, float y) {
        write('M', x, y);
    }

    public void lineTo(float x, float y) {
        write('L', x, y);
    }

    private void write(char command, float x, float y) {
        out.append(command);
        out.append(String.format(Locale.ROOT, "%.4f,%.4f", x, y));
    }

    private final TextBuilder out;
}
