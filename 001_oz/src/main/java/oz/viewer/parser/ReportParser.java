package oz.viewer.parser;

import oz.viewer.parser.input.ParseResult;
import oz.viewer.settings.DocSettings;

/**
 * Turns viewer parameter input into DocSettings.
 */
public class ReportParser {

    /**
     * New settings made from the items of input.
     */
    public DocSettings parse(ParseResult input) {
        return parseInto(input, null, 0);
    }

    /**
     * Settings made from the items of input on top of a copy of base (null: new settings);
     * index is the report of the settings the items are for.
     */
    public DocSettings parseInto(ParseResult input, DocSettings base, int index) {
        DocSettings settings = new DocSettings();
        if (base != null)
            base.copyTo(settings);
        if (input.getItems().isEmpty())
            return settings;
        throw new UnsupportedOperationException("GAP: viewer parameter table: apply each parameter item (key=value) to the matching DocSettings option of report " + index + " (the key names of most options are not in the code)");
    }

    public ReportParser() {
        this.source = null;
    }

    /**
     * A parser that applies the parameters of one parameter text (a document's stored settings)
     * to the parts of a report's settings.
     */
    public ReportParser(oz.viewer.param.eval.OZPEvaluatorNew source) {
        this.source = source;
    }

    private final oz.viewer.param.eval.OZPEvaluatorNew source;

    /**
     * Applies the viewer.* parameters to options; keepDefaults leaves options the text does not
     * name as they are.
     */
    public void applyViewerOptions(oz.viewer.model.ViewerOptions options, boolean keepDefaults) {
        throw new UnsupportedOperationException("GAP: viewer parameter table: apply the stored viewer.* parameters to the viewer options");
    }

    /**
     * Applies the connection.* parameters of a report (report names, input JSON) to item.
     */
    public void applyItemParams(oz.viewer.model.ModelItem item, boolean keepDefaults) {
        throw new UnsupportedOperationException("GAP: viewer parameter table: apply the stored connection.* parameters to the report item");
    }

    /**
     * Applies the ozsystem.user_* and ozsystem.location_* parameters to user.
     */
    public void applyUserInfo(oz.viewer.model.UserInfo user, boolean keepDefaults) {
        throw new UnsupportedOperationException("GAP: viewer parameter table: apply the stored ozsystem.* parameters to the user info");
    }

    /**
     * Applies the odi.* parameters of the index-th report to its data definitions.
     */
    public void applyOdiParams(oz.viewer.model.OdiInfo odi, int index) {
        throw new UnsupportedOperationException("GAP: viewer parameter table: apply the stored odi.* parameters to the report's data definitions");
    }
}
