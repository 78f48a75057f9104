package oz.cframework.cp.client;

import oz.BoolHolder;
import oz.DateHolder;
import oz.IntHolder;
import oz.ObjectList;
import oz.engine.AttributeValue;
import oz.engine.data.DataModule;

/**
 * Client of the data server's data module service: connects and logs in, then fetches the data
 * module (data sets) of a data definition (ODI) of a project (OZReportAPI.call_data) or asks for
 * a server transaction.
 */
public class OZFrameDMAPI extends DataServerClient {
    public OZFrameDMAPI() {
    }

    /**
     * The data module of the data definition odiName in the project ozpPath, fetched with the
     * parameters params; null when there is none. The other arguments are passed to the server
     * as they are: the fetch options, the names of the data sets asked for (empty: all) and the
     * parameter descriptions (ParamInfo).
     */
    public DataModule getDataModule(int index, String odiName, String ozpPath, AttributeValue params, boolean option1,
            boolean option2, int option3, int option4, ObjectList dataSetNames, ObjectList paramInfos, int option5,
            int option6, String option7, String option8, boolean option9) {
        throw new UnsupportedOperationException("GAP: fetch a data module from the data server (transport to the data server stand-in)");
    }

    /**
     * Runs function of the server transaction transactionName with the parameters params; success,
     * errorCode and errorMessage receive the outcome.
     */
    public void RequestTransactionFunc(String transactionName, String function, AttributeValue params,
            BoolHolder success, IntHolder errorCode, DateHolder errorMessage) {
        throw new UnsupportedOperationException("GAP: run a transaction function on the data server (transport to the data server stand-in)");
    }
}
