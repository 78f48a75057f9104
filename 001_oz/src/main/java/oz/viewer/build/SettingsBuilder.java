package oz.viewer.build;

import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseResult;
import oz.viewer.settings.DocSettings;

/**
 * Builds the DocSettings of a form request from parsed input and attaches the model's data store.
 */
public class SettingsBuilder {

    /**
     * Settings made from the items of input.
     */
    public DocSettings build(ParseResult input) {
        last = new ReportParser().parse(input);
        return last;
    }

    /**
     * Settings made from the items of input on top of base, for report index.
     */
    public DocSettings create(ParseResult input, DocSettings base, int index) {
        last = new ReportParser().parseInto(input, base, index);
        return last;
    }

    /**
     * The settings built last.
     */
    public DocSettings getSettings() {
        return last;
    }

    private DocSettings last;

    /**
     * Gives the settings built last the form data dataStore (replace: instead of the data they
     * have, else in addition).
     */
    public void attach(oz.Accessor dataStore, boolean replace) {
        if (last == null || dataStore == null)
            return;
        if (replace)
            last.getDataStore().clear();
        for (Object key : dataStore.keySet())
            last.getDataStore().put(key, dataStore.get(key));
    }
}
