/*
 * Holds a server's host, port, id and password, set once in the constructor and only read
 * afterwards. It is Serializable, so the whole record can be stored or sent as one object.
 */
package oz.framework.svgviewer;

import java.io.Serializable;

/**
 * Where a server is reached: host and port, with the account used there.
 */
public class ConnectionInfo implements Serializable {

    private String host;
    private int port;
    private String id;
    private String password;

    public ConnectionInfo(String host, int port, String id, String password) {
        this.host = host;
        this.port = port;
        this.id = id;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
