package oz.cframework.cp.client;

import oz.ObjectList;
import oz.cframework.action.CommitRequest;

/**
 * Client of the data server's data action service: connects and logs in, then commits batches
 * of data changes (OZReportAPI.commit_data).
 */
public class OZFrameworkDACAPI {
    public OZFrameworkDACAPI() {
    }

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
     * Connects to the server at url as user.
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

    /**
     * Commits the changes of request; the messages of the changes that failed are added to
     * errors.
     *
     * @param transaction all changes in one transaction
     * @param dataSource the data source on the server ("" for the default)
     * @param rollbackOnError undo the batch when a change fails
     */
    public void doDataAction(boolean transaction, CommitRequest request, ObjectList errors, String dataSource,
            boolean rollbackOnError) {
        throw new UnsupportedOperationException("GAP: send the data changes to the data server (transport to the data server stand-in)");
    }

    private String host;
    private int port;
    private String url;
    private String user;
    private String password;
    private boolean secure;
}
