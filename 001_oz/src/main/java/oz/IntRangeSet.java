package oz;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of integer ranges kept sorted by start; a range that overlaps ranges already in the set is
 * merged with them.
 */
public class IntRangeSet {

    public void addRange(int start, int end) {
        if (end < start) {
            int t = start;
            start = end;
            end = t;
        }
        int i = 0;
        while (i < ranges.size() && ranges.get(i).end < start) {
            i++;
        }
        while (i < ranges.size() && ranges.get(i).start <= end) {
            IntRangeItem overlapping = ranges.remove(i);
            start = Math.min(start, overlapping.start);
            end = Math.max(end, overlapping.end);
        }
        ranges.add(i, new IntRangeItem(start, end));
    }

    public int rangeCount() {
        return ranges.size();
    }

    /**
     * The ranges (IntRangeItem), sorted by start.
     */
    public List<IntRangeItem> getRanges() {
        return ranges;
    }

    private final List<IntRangeItem> ranges = new ArrayList<IntRangeItem>();
}
