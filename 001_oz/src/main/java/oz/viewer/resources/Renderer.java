package oz.viewer.resources;

/**
 * Resource loader of the viewer.
 */
public class Renderer extends BundleTexts {

    public Renderer() {
        super("oz.viewer.resources.renderer");
    }

    /**
     * Loads the resources below base for locale (texts from the bundle
     * oz.viewer.resources.renderer of that locale).
     */
    public void load(String base, String locale) {
        this.base = base;
        loadBundle(locale);
    }

    private String base = "";
}
