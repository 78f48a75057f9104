package oz.client.shape;

/**
 * A binding of a shape to a data field.
 */
public class DataBinding {
}
