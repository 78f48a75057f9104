package oz.client.shape;

/**
 * A grouping field of a data band.
 */
public class GroupingField {
}
