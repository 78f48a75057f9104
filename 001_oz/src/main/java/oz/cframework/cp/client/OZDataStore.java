package oz.cframework.cp.client;

/**
 * A data store: a list of data sets with attributes.
 */
public class OZDataStore {
}
