package oz.scheduler.cp.message;

/**
 * The reply with a result file.
 */
public class OZSCHDResponseFile extends OZSCHDMessage {

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
