package oz.cframework.cp.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import oz.ObjectList;
import oz.cframework.action.CommitRequest;
import oz.cframework.action.DataActionRequest;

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
     * <p>
     * Sent as cmd dac: transaction, rollback, dataSource, commitUser, commitPassword, params (a
     * JSON object) and actions (a JSON array of {type, target, columns, values, keys,
     * keyValues}); the reply is the JSON array of the error messages.
     *
     * @param transaction all changes in one transaction
     * @param dataSource the data source on the server ("" for the default)
     * @param rollbackOnError undo the batch when a change fails
     */
    public void doDataAction(boolean transaction, CommitRequest request, ObjectList errors, String dataSource,
            boolean rollbackOnError) {
        JSONArray actions = new JSONArray();
        for (int i = 0; i < request.actions.size(); i++) {
            DataActionRequest a = (DataActionRequest) request.actions.get(i);
            actions.put(new JSONObject().put("type", a.actionType).put("target", a.target)
                    .put("columns", new JSONArray(a.columnNames.toArray())).put("values", new JSONArray(a.columnValues.toArray()))
                    .put("keys", new JSONArray(a.keyNames.toArray())).put("keyValues", new JSONArray(a.keyValues.toArray())));
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("transaction", String.valueOf(transaction));
        fields.put("rollback", String.valueOf(rollbackOnError));
        fields.put("dataSource", dataSource);
        fields.put("commitUser", request.user);
        fields.put("commitPassword", request.password);
        fields.put("params", new JSONObject(request.params).toString());
        fields.put("actions", actions.toString());
        try {
            JSONArray reply = new JSONArray(new String(call("dac", fields), StandardCharsets.UTF_8));
            for (int i = 0; i < reply.length(); i++) {
                errors.add(reply.getString(i));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }
}
