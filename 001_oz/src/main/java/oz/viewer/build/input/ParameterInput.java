package oz.viewer.build.input;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import oz.viewer.parser.input.ParseResult;

/**
 * Parameter text given to chosen reports ("key=value" items), parsed once and applied to each.
 */
public class ParameterInput extends ParseResult {

    /**
     * Parameter input for the reports listed in pageNumbers; relative paths are taken from
     * baseUrl, config gives the program's configuration.
     */
    public ParameterInput(String baseUrl, String pageNumbers, Properties config) {
        this.baseUrl = baseUrl;
        this.pageNumbers = pageNumbers;
        this.config = config;
    }

    /**
     * Takes the parameter text (items split by line breaks) for the reports of pageNumbers;
     * parent input, when given, comes first.
     */
    public void parse(ParseResult parent, String pageNumbers, String parameters) {
        this.parent = parent;
        this.pageNumbers = pageNumbers;
        command = parameters == null ? "" : parameters;
        items = split(command, "");
    }

    @Override
    protected Map<String, String> readItems() {
        return items;
    }

    private final String baseUrl;
    private final Properties config;
    private String pageNumbers;
    private Map<String, String> items = new LinkedHashMap<String, String>();
}
