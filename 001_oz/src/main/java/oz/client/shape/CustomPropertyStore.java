package oz.client.shape;

/**
 * The custom properties of a user component.
 */
public class CustomPropertyStore {
}
