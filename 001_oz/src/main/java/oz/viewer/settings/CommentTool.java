/*
 * Holds the comment tool state: three selection flags, an input-mode flag and the settings of a
 * plain pen and a highlight pen. Only the plain pen's colour and thickness have setters here.
 */
package oz.viewer.settings;

/**
 * The comment tool chosen and its pens.
 */
public class CommentTool {
    public boolean isPenSelected() {
        return penSelected;
    }

    public boolean isHighlightPenSelected() {
        return highlightPenSelected;
    }

    public boolean isEraserSelected() {
        return eraserSelected;
    }

    /**
     * the form is in input mode (not comment mode)
     */
    public boolean isInputMode() {
        return inputMode;
    }

    /**
     * RGB
     */
    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public int getPenThickness() {
        return penThickness;
    }

    public void setPenThickness(int penThickness) {
        this.penThickness = penThickness;
    }

    public int getHighlightPenColor() {
        return highlightPenColor;
    }

    public int getHighlightPenThickness() {
        return highlightPenThickness;
    }

    /**
     * percent
     */
    public int getHighlightPenTransparency() {
        return highlightPenTransparency;
    }

    /**
     * The three selection flags are separate booleans, so nothing here stops more than one from
     * being true at once.
     */
    private boolean penSelected;
    private boolean highlightPenSelected;
    private boolean eraserSelected;
    private boolean inputMode;
    private int penColor;
    /**
     * The plain pen starts at colour 0 and thickness 1, and the highlight pen at thickness 10 and
     * 50 percent transparency.
     */
    private int penThickness = 1;
    private int highlightPenColor = 0xffff00;
    private int highlightPenThickness = 10;
    private int highlightPenTransparency = 50;
}
