package oz.cframework.cp.client;

import oz.ObjectList;
import oz.cframework.action.CommitRequest;

/**
 * Client of the data server's data action service: connects and logs in, then commits batches
 * of data changes (OZReportAPI.commit_data).
 */
public class OZFrameworkDACAPI extends DataServerClient {
    public OZFrameworkDACAPI() {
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
}
