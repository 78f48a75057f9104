package oz.viewer.parser.input;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter input taken from a command string of "key=value" items split by a separator.
 */
public class ParseInput extends ParseResult {

    public ParseInput() {
    }

    /**
     * Input that adds to the items of parent (may be null); relative paths are taken from
     * baseUrl.
     */
    public ParseInput(ParseResult parent, String baseUrl) {
        this.parent = parent;
        this.baseUrl = baseUrl;
    }

    /**
     * The items are the "key=value" parts of command between separators.
     */
    public void setCommand(String command, String separator) {
        this.command = command == null ? "" : command;
        this.separator = separator;
        items = split(this.command, separator);
    }

    /**
     * The items are the lines of source, a parameter source text; the command becomes the items
     * joined by "$oz$" (as the viewer parses it again for its other reports).
     */
    public void setSourceParam(String source) {
        separator = "";
        items = split(source, "");
        command = join(items);
    }

    /**
     * Prefixes of the form request's items: image URLs and composite data.
     */
    public void setPrefixes(String imageUrlPrefix, String compositeDataPrefix) {
        this.imageUrlPrefix = imageUrlPrefix;
        this.compositeDataPrefix = compositeDataPrefix;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    protected Map<String, String> readItems() {
        return items;
    }

    private String baseUrl = "";
    private String separator = "";
    private String imageUrlPrefix = "";
    private String compositeDataPrefix = "";
    private Map<String, String> items = new LinkedHashMap<String, String>();
}
