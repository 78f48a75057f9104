/*
 * Carries the HTML bytes with a category name, or a token id, as fields of an OZSCHDMessage that
 * SCHDTCPChannel writes after its type code.
 */
package oz.scheduler.cp.message;

/**
 * A request to convert HTML to an eForm, at once or by token.
 */
public class OZSCHDRequestHtml2eForm extends OZSCHDMessage {

    private String categoryName;
    /**
     * Stays 0 until setTimeOut is called.
     */
    private long timeOut;
    private byte[] contents;
    private String tokenID;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public byte[] getContents() {
        return contents;
    }

    /**
     * Keeps the caller's array itself, not a copy, so changing it before sending changes what is
     * sent.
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
}
