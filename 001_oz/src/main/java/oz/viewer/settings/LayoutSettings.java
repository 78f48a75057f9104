package oz.viewer.settings;

/**
 * Layout state of a report: the layout mode and flags, and the cursor of the page being laid out.
 */
public class LayoutSettings {
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * bit 0: the selection follows the report tree
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Index of the page the layout continues at (-1: start over).
     */
    public static class Cursor {
        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        private int index;
    }

    public Cursor getCursor() {
        return cursor;
    }

    private final Cursor cursor = new Cursor();

    private int mode;
    private int flags;

    /**
     * Long texts break into lines (exports write them as wrapped text).
     */
    public boolean isLineBreak() {
        return lineBreak;
    }

    public void setLineBreak(boolean lineBreak) {
        this.lineBreak = lineBreak;
    }

    private boolean lineBreak;
}
