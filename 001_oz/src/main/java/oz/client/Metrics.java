package oz.client;

/**
 * Font metrics of a report font.
 */
public class Metrics {
}
