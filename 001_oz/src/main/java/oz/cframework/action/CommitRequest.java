package oz.cframework.action;

import java.io.Serializable;
import java.util.Hashtable;
import oz.ObjectList;

/**
 * A batch of data changes committed together on the data server (OZReportAPI.commit_data): the
 * user and password it runs as, its parameters and the DataActionRequests in order.
 */
public class CommitRequest implements Serializable {
    public String user;
    public String password;
    public Hashtable params = new Hashtable();
    public ObjectList actions = new ObjectList(DataActionRequest.class);
}
