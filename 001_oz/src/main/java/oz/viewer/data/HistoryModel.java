package oz.viewer.data;

import java.util.HashSet;

/**
 * Page model that records the pages of a report as they were loaded.
 */
public class HistoryModel extends DataSource {

    /**
     * The highest report index the model has made room for.
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
        setChanged(true);
    }

    /**
     * Marks the report at index as completely loaded, or not.
     */
    public void setLoaded(boolean loaded, int index) {
        if (loaded)
            this.loaded.add(Integer.valueOf(index));
        else
            this.loaded.remove(Integer.valueOf(index));
        setChanged(true);
    }

    public boolean isLoaded(int index) {
        return loaded.contains(Integer.valueOf(index));
    }

    /**
     * Hides the report at index from the continuous view, or shows it again.
     */
    public void setReportHidden(boolean hidden, int index) {
        if (hidden)
            this.hidden.add(Integer.valueOf(index));
        else
            this.hidden.remove(Integer.valueOf(index));
        setChanged(true);
    }

    private int maxIndex;
    private final HashSet<Integer> loaded = new HashSet<Integer>();
    private final HashSet<Integer> hidden = new HashSet<Integer>();
}
