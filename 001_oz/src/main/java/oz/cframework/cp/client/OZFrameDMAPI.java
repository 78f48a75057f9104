package oz.cframework.cp.client;

import common.io.CJDataInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;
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
     * <p>
     * Sent as cmd dm: odi, ozp, sets (comma list), options, and p.&lt;name&gt; per parameter; the
     * reply is the module as DataModule.write writes it, with the parameters as data set OZParam.
     */
    public DataModule getDataModule(int index, String odiName, String ozpPath, AttributeValue params, boolean option1,
            boolean option2, int option3, int option4, ObjectList dataSetNames, ObjectList paramInfos, int option5,
            int option6, String option7, String option8, boolean option9) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("odi", odiName);
        fields.put("ozp", ozpPath);
        StringBuilder sets = new StringBuilder();
        for (int i = 0; i < dataSetNames.size(); i++) {
            sets.append(i > 0 ? "," : "").append(dataSetNames.get(i));
        }
        fields.put("sets", sets.toString());
        fields.put("options", index + "," + option1 + "," + option2 + "," + option3 + "," + option4 + "," + option5
                + "," + option6 + "," + option7 + "," + option8 + "," + option9);
        for (int i = 0; params != null && i < params.size(); i++) {
            fields.put("p." + params.get(i).name, params.get(i).value);
        }
        try {
            byte[] reply = call("dm", fields);
            return reply.length == 0 ? null : DataModule.read(new CJDataInputStream(new ByteArrayInputStream(reply)));
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    /**
     * Runs function of the server transaction transactionName with the parameters params; success,
     * errorCode and errorMessage receive the outcome.
     * <p>
     * Sent as cmd tx: name, function and p.&lt;name&gt; per parameter; the reply is a JSON object
     * {success, errorCode, errorMessage}. A failed exchange gives false, -1 and its message.
     */
    public void RequestTransactionFunc(String transactionName, String function, AttributeValue params,
            BoolHolder success, IntHolder errorCode, DateHolder errorMessage) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("name", transactionName);
        fields.put("function", function);
        for (int i = 0; params != null && i < params.size(); i++) {
            fields.put("p." + params.get(i).name, params.get(i).value);
        }
        try {
            JSONObject reply = new JSONObject(new String(call("tx", fields), StandardCharsets.UTF_8));
            success.value = reply.getBoolean("success");
            errorCode.value = reply.getInt("errorCode");
            errorMessage.value = reply.getString("errorMessage");
        } catch (IOException | RuntimeException e) {
            success.value = false;
            errorCode.value = -1;
            errorMessage.value = String.valueOf(e.getMessage());
        }
    }
}
