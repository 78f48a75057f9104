package oz.client.text;

/**
 * Collects the text of a label's runs.
 */
public class TextCollector {
}
