package oz.scheduler.cp.message;

import java.io.Serializable;

import oz.scheduler.ServerInfo;

/**
 * The base of the scheduler's requests and replies. On the wire a message is its type code, then
 * the message itself as an object frame (SCHDTCPChannel). A reply that carries an error message is
 * a failed call.
 */
public abstract class OZSCHDMessage implements Serializable {

    private int type;
    private ServerInfo serverInfo;
    private String errorMessage;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
