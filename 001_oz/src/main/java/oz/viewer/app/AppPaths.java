package oz.viewer.app;

/**
 * Names of the viewer's paths.
 */
public final class AppPaths {
    private AppPaths() {
    }

    /**
     * The separator of the viewer's paths.
     */
    public static final String SEPARATOR = "/";
}
