package oz.viewer.data;

import java.nio.charset.StandardCharsets;
import oz.engine.AttributeValue;
import oz.util.StringSplitter;
import oz.viewer.report.ReportViewer;

/**
 * Saves a report's parameters with a document's init data and puts them back: name=value
 * entries, each followed by "$OZ$", as UTF-8.
 */
public final class ParamSerializer {
    private ParamSerializer() {
    }

    public static byte[] serialize(AttributeValue params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++)
                sb.append(params.get(i).name).append('=').append(params.get(i).value).append("$OZ$");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Puts the entries of text (as serialize writes them) into params; entries without '=' are
     * skipped.
     */
    public static void restore(ReportViewer viewer, AttributeValue params, String text) {
        String[] entries = StringSplitter.split("$OZ$", text);
        for (int i = 0; i < entries.length; i++) {
            int eq = entries[i].indexOf('=');
            if (eq > 0)
                params.put(entries[i].substring(0, eq), entries[i].substring(eq + 1));
        }
    }
}
