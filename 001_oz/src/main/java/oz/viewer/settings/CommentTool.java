package oz.viewer.settings;

/**
 * The comment tool chosen and its pens.
 */
public class CommentTool {
    public boolean isPenSelected() {
        return penSelected;
    }

    public void setPenSelected(boolean penSelected) {
        this.penSelected = penSelected;
    }

    public boolean isHighlightPenSelected() {
        return highlightPenSelected;
    }

    public void setHighlightPenSelected(boolean highlightPenSelected) {
        this.highlightPenSelected = highlightPenSelected;
    }

    public boolean isEraserSelected() {
        return eraserSelected;
    }

    public void setEraserSelected(boolean eraserSelected) {
        this.eraserSelected = eraserSelected;
    }

    /**
     * the form is in input mode (not comment mode)
     */
    public boolean isInputMode() {
        return inputMode;
    }

    public void setInputMode(boolean inputMode) {
        this.inputMode = inputMode;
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

    public void setHighlightPenColor(int highlightPenColor) {
        this.highlightPenColor = highlightPenColor;
    }

    public int getHighlightPenThickness() {
        return highlightPenThickness;
    }

    public void setHighlightPenThickness(int highlightPenThickness) {
        this.highlightPenThickness = highlightPenThickness;
    }

    /**
     * percent
     */
    public int getHighlightPenTransparency() {
        return highlightPenTransparency;
    }

    public void setHighlightPenTransparency(int highlightPenTransparency) {
        this.highlightPenTransparency = highlightPenTransparency;
    }

    private boolean penSelected;
    private boolean highlightPenSelected;
    private boolean eraserSelected;
    private boolean inputMode;
    private int penColor;
    private int penThickness = 1;
    private int highlightPenColor = 0xffff00;
    private int highlightPenThickness = 10;
    private int highlightPenTransparency = 50;
}
