package oz.viewer.options;

/**
 * Receives the colour and pen size chosen in a ColorPalettePanel.
 */
public interface PenListener {
    void penSelected(int color, long penSize);
}
