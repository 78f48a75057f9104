package oz.scheduler.cp.message;

/**
 * A request for a result file by name.
 */
public class OZSCHDRequestFile extends OZSCHDMessage {

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
