package oz.viewer.parser.input;

/**
 * Parameter input to parse: "key=value" items, with the command they came from.
 */
public abstract class ParseResult {
}
