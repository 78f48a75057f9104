package oz.viewer.settings;

/**
 * The report server the document comes from.
 */
public class ServerInfo {
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name = "";

    /**
     * The server's port (0: the one its name gives) and the servlet its requests go to.
     */
    public int getPort() {
        return port;
    }

    public String getServlet() {
        return servlet;
    }

    public void setServlet(String servlet) {
        this.servlet = servlet;
    }

    private int port;
    private String servlet = "";

    /**
     * The server's project file, the user and password (as given, encrypted) and the cache type of the client.
     */
    public String getOzpFilePath() {
        return ozpFilePath;
    }

    public String getEncryptedUser() {
        return encryptedUser;
    }

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public String getClientCacheType() {
        return clientCacheType;
    }

    private String ozpFilePath = "";
    private String encryptedUser = "";
    private String encryptedPassword = "";
    private String clientCacheType = "";
}
