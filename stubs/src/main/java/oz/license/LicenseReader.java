/*
 * Stand-in for the licence reader (no licence can be issued for this build): it refuses every licence
 * without reading it.
 */
package oz.license;

/** Checks a licence file for OZReportAPI.applyLicenseCheck: validate always answers with the reason it refuses. */
public class LicenseReader {
    private final String path;

    /**
     * @param path the licence file, with '/' as separator
     */
    public LicenseReader(String path) {
        this.path = path;
    }

    /**
     * The reason the licence is refused; an empty text would mean it is valid, which never
     * happens here.
     */
    public String validate() {
        return "license is not valid: " + path;
    }
}
