package oz.scheduler.cp.message;

import oz.framework.cp.io.OZDataInputStream;

/**
 * The reply to a web-console request: its JSON, or a result and error message. A file reply is
 * followed on the connection by an int length and the file's bytes, read through getInputStream.
 */
public class OZSCHDResponseWebConsoleTask extends OZSCHDMessage {

    private String jsonString;
    private String result;
    private String errMsg;
    private transient OZDataInputStream inputStream;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public OZDataInputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(OZDataInputStream inputStream) {
        this.inputStream = inputStream;
    }
}
