package oz.cframework.cp.client;

/**
 * One data set of a data store, with its attributes.
 */
public class OZDataSet {
}
