package oz.format;

/**
 * Formats and parses numbers with a number pattern.
 */
public class NumberFormatter {
}
