package oz.viewer.build.input;

/**
 * Parameter text given to chosen reports ("key=value" items), parsed once and applied to each.
 */
public class ParameterInput {
}
