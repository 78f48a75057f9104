package oz.viewer.data;

/**
 * Sequence of ids handed to the reports a viewer opens, and the count of steps taken.
 */
public class HistoryList {

    public HistoryList() {
    }

    public HistoryList(int group, int mode) {
        this.group = group;
        this.mode = mode;
    }

    /**
     * Hands out the next report id (0, 1, 2, ...); each id counts as an open report.
     */
    public int nextId() {
        open++;
        return nextId++;
    }

    /**
     * Hands out the next document index (the number of its work folder).
     */
    public int nextIndex() {
        return nextIndex++;
    }

    /**
     * A report that got an id was closed.
     */
    public void advance() {
        if (open > 0)
            open--;
    }

    /**
     * Reports that got an id and are not closed yet.
     */
    public int getCount() {
        return open;
    }

    /**
     * The group the ids of this list belong to.
     */
    public int getGroup() {
        return group;
    }

    /**
     * History mode: 1 keeps only reports that are ready.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private int nextId;
    private int nextIndex;
    private int open;
    private int group;
    private int mode;
}
