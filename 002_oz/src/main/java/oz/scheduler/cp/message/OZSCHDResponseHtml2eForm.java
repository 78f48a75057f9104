/*
 * Carries a conversion result back: the eForm bytes, a token id, and a status flag that is false
 * until set.
 */
package oz.scheduler.cp.message;

/**
 * The reply to an HTML-to-eForm request.
 */
public class OZSCHDResponseHtml2eForm extends OZSCHDMessage {

    private byte[] contents;
    private String tokenID;
    private boolean status;

    public byte[] getContents() {
        return contents;
    }

    /**
     * Keeps the array itself, not a copy.
     */
    public void setContents(byte[] contents) {
        this.contents = contents;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
