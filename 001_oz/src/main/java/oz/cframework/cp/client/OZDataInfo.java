package oz.cframework.cp.client;

/**
 * The data information of a document: its data stores and data sets.
 */
public class OZDataInfo {
}
