package oz.viewer.params;

/**
 * Conversions of parameter values to text.
 */
public class ParamUtil {

    /**
     * The decimal text of value.
     */
    public static String toText(int value) {
        return String.valueOf(value);
    }
}
