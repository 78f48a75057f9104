package oz;

/**
 * A set of integer ranges.
 */
public class IntRangeSet {
}
