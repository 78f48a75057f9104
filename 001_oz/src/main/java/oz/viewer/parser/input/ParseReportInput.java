package oz.viewer.parser.input;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameter input read from a parameter file.
 */
public class ParseReportInput extends ParseResult {

    /**
     * Input read from the parameter file filePath (relative to baseUrl when that is set) in
     * charset.
     */
    public ParseReportInput(String baseUrl, String filePath, String charset) {
        this.baseUrl = baseUrl;
        this.filePath = filePath;
        this.charset = charset;
    }

    /**
     * Extra parameter text (parent: input whose items come first, may be null), and the limit
     * passed on with the command.
     */
    public void setParameters(ParseResult parent, String parameters, String limit) {
        this.parent = parent;
        this.parameters = parameters;
        this.limit = limit;
    }

    /**
     * The items of the parameter file (one "key=value" a line), then those of the extra
     * parameter text; the command becomes the items joined by "$oz$".
     */
    @Override
    protected Map<String, String> readItems() {
        if (items == null) {
            items = new LinkedHashMap<String, String>(split(read(), ""));
            if (parameters != null)
                items.putAll(split(parameters, ""));
            command = join(items);
        }
        return items;
    }

    private String read() {
        if (filePath == null || filePath.length() == 0)
            return "";
        Charset cs = charset == null || charset.length() == 0 ? Charset.defaultCharset() : Charset.forName(charset);
        try {
            if (filePath.indexOf("://") > 0 || (baseUrl != null && baseUrl.indexOf("://") > 0)) {
                URL url = filePath.indexOf("://") > 0 || baseUrl == null || baseUrl.length() == 0 ? new URL(filePath) : new URL(new URL(baseUrl), filePath);
                try (InputStream in = url.openStream()) {
                    return new String(in.readAllBytes(), cs);
                }
            }
            return new String(Files.readAllBytes(Paths.get(baseUrl == null ? "" : baseUrl, filePath)), cs);
        } catch (IOException e) {
            throw new oz.viewer.error.ReportException(e);
        }
    }

    public String getLimit() {
        return limit;
    }

    private final String baseUrl;
    private final String filePath;
    private final String charset;
    private String parameters;
    private String limit = "";
    private Map<String, String> items;
}
