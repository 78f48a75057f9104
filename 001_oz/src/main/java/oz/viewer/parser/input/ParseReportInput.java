package oz.viewer.parser.input;

/**
 * Parameter input read from a parameter file.
 */
public class ParseReportInput extends ParseResult {
}
