package oz.client.shape;

/**
 * Classifies component type codes.
 */
public class ComponentTypes {
}
