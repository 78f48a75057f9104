package oz.viewer.parser.input;

/**
 * Parameter input taken from a command string of "key=value" items split by a separator.
 */
public class ParseInput extends ParseResult {
}
