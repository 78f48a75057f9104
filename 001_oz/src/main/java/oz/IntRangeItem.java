package oz;

/**
 * One range of an IntRangeSet.
 */
public class IntRangeItem {
}
