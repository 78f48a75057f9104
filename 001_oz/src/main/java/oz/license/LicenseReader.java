package oz.license;

/**
 * Reads a licence file and checks it (OZReportAPI.applyLicenseCheck). No licence can be issued
 * for this build, so no file passes: validate always answers with the reason it refuses.
 */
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
