package oz.client.shape;

/**
 * A data set a band or expander is bound to.
 */
public class DataSetInfo {
}
