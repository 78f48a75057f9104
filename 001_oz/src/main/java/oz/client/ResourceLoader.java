package oz.client;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves the source text of a resource (an image, a file) of a report template to the location
 * it is read from: data URLs and absolute URLs as they are, other text against the template's base
 * URL, or as a file path when there is no base.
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

    public URL getBase() {
        return base;
    }

    private final URL base;
}
