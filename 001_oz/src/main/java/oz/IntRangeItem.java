package oz;

/**
 * One range of an IntRangeSet: the integers from start to end, both included.
 */
public class IntRangeItem {

    public IntRangeItem(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    int start;
    int end;
}
