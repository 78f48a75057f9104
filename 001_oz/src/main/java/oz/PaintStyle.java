package oz;

import java.awt.Color;

/**
 * A fill paint: a solid colour (0xRRGGBB).
 */
public class PaintStyle {
    public PaintStyle(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * The colour at opacity alpha (0 clear to 255 opaque).
     */
    public Color toColor(int alpha) {
        return new Color(OZ.red(color), OZ.green(color), OZ.blue(color), Math.max(0, Math.min(255, alpha)));
    }

    private final int color;
}
