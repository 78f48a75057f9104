package oz.client.widget;

/**
 * Follows the link of a shape and applies the default styles to shapes added at run time.
 */
public class FlowLinker {
}
