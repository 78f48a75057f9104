package oz.cframework.cp.client;

/**
 * A client of a data server service: where it connects (host and port, or a URL), as which user,
 * and its log-in.
 */
public class DataServerClient {
    /**
     * Connects to host:port as user.
     *
     * @param secure use a secure connection
     */
    public void setConnectionInfo(String host, int port, String user, String password, boolean secure) {
        this.host = host;
        this.port = port;
        this.url = null;
        this.user = user;
        this.password = password;
        this.secure = secure;
    }

    /**
     * Connects to the server at url (e.g. http://host/oz/server) as user.
     */
    public void setConnectionInfo(String url, String user, String password, boolean secure) {
        this.url = url;
        this.host = null;
        this.port = 0;
        this.user = user;
        this.password = password;
        this.secure = secure;
    }

    public void loginToServer() {
        throw new UnsupportedOperationException("GAP: log in to the data server (transport to the data server stand-in)");
    }

    protected String host;
    protected int port;
    protected String url;
    protected String user;
    protected String password;
    protected boolean secure;
}
