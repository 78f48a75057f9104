package oz.client.shape.control;

import javax.swing.SwingConstants;

/**
 * Maps a shape's horizontal alignment (1 and 4 left, 2 right, others centre) to a SwingConstants
 * alignment.
 */
final class Alignments {
    private Alignments() {
    }

    static int of(int horizontalAlign) {
        switch (horizontalAlign) {
            case 1:
            case 4:
                return SwingConstants.LEFT;
            case 2:
                return SwingConstants.RIGHT;
            default:
                return SwingConstants.CENTER;
        }
    }
}
