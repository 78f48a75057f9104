package oz.viewer.params;

/**
 * Conversions of parameter values to text.
 */
public class ParamUtil {
}
