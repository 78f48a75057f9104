package oz.client.shape.filter;

/**
 * An offset of a scan filter.
 */
public class Offset {
}
