package oz.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import common.io.stream.StreamSource;

/**
 * Loads resources (images, fonts, files) of a report template: resolves the source text of a
 * resource to the location it is read from (data URLs and absolute URLs as they are, other text
 * against the template's base URL, or as a file path when there is no base) and opens it.
 */
public class ResourceLoader {
    public ResourceLoader(URL base) {
        this.base = base;
    }

    /**
     * The location of src; kind names the resource kind ("image", ...) and does not change the
     * result. An empty source gives "".
     */
    public String resolveUrl(String src, String kind) {
        if (src == null || src.length() == 0) {
            return "";
        }
        if (src.startsWith("data:")) {
            return src;
        }
        try {
            return new URL(src).toString();
        } catch (MalformedURLException e) {
            // not an absolute URL
        }
        if (base != null) {
            try {
                return new URL(base, src).toString();
            } catch (MalformedURLException e) {
                return src;
            }
        }
        return src;
    }

    /**
     * Opens the resource at location: a URL (with a scheme such as http: or file:) or a path on
     * disk.
     */
    public static StreamSource open(String location) throws IOException {
        if (location.indexOf(":/") > 1)
            return new StreamSource(new URL(location).openStream());
        return new StreamSource(new FileInputStream(location));
    }

    private final URL base;
}
