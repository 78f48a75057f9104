package oz;

/**
 * Options of a parse, as one text ("" for the defaults).
 */
public class ParseOptions {
    public ParseOptions(String options) {
        this.options = options;
    }

    public String getOptions() {
        return options;
    }

    private final String options;
}
