package oz.viewer.document;

/**
 * Style of a report's shapes (colors, fonts), which a host may change with a style JSON.
 */
public class DocumentStyle {

    /**
     * Applies the style JSON (shape names to their colors and fonts) to the report's shapes.
     */
    public void applyJson(String json) {
        throw new UnsupportedOperationException("GAP: style JSON format: apply the colors and fonts named per shape to the matching shapes of the report");
    }
}
