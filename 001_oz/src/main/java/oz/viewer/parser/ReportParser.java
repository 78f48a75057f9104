package oz.viewer.parser;

/**
 * Turns viewer parameter input into DocSettings.
 */
public class ReportParser {
}
