package oz.viewer.settings;

/**
 * Options of a text search.
 */
public class FindOptions {

    /** bit 0: the page bar follows the pages shown by moving back */
    public static int flags;

    /**
     * The text to find.
     */
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    /**
     * "up" or "down".
     */
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }

    public boolean isMatchCase() { return matchCase; }

    public boolean isWholeWord() { return wholeWord; }

    private String text = "";
    private String direction = "down";
    private boolean matchCase;
    private boolean wholeWord;
}
