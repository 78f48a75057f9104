package oz.exchange;

/**
 * A list of named attribute values exchanged with the server (transaction parameters and results).
 */
public class AttributeValue {
}
