package oz.cframework.cp.client;

import java.util.HashMap;
import java.util.Map;
import oz.ObjectList;
import oz.client.doc.DocInfo;
import oz.engine.AttributeValue;
import oz.engine.ParamInfo;
import oz.engine.data.DataModule;

/**
 * Gets the data modules of one view of a document through the document's repository agent.
 */
public class OZDataManager {
    public OZDataManager() {
    }

    public void setRepositoryAgent(DocInfo repositoryAgent) {
        this.repositoryAgent = repositoryAgent;
    }

    public DocInfo getRepositoryAgent() {
        return repositoryAgent;
    }

    private DocInfo repositoryAgent;

    /**
     * The data module of the data definition odi (a repository path) fetched with params from the
     * report server of the repository agent; a module fetched before with the same definition
     * and parameters is given again. Null when the server has none.
     */
    public DataModule getDataModule(String odi, AttributeValue params) {
        StringBuilder key = new StringBuilder(odi);
        for (int i = 0; i < params.size(); i++)
            key.append('\n').append(params.get(i).name).append('=').append(params.get(i).value);
        DataModule module = modules.get(key.toString());
        if (module != null)
            return module;
        if (repositoryAgent == null || repositoryAgent.serverUrl.length() == 0)
            throw new IllegalStateException("the report's data needs a report server (connection.server)");
        OZFrameDMAPI api = new OZFrameDMAPI();
        String user = repositoryAgent.userId.length() != 0 ? repositoryAgent.userId : "guest";
        String password = repositoryAgent.userId.length() != 0 ? repositoryAgent.password : "guest";
        api.setConnectionInfo(repositoryAgent.serverUrl, user, password, false);
        api.loginToServer();
        module = api.getDataModule(0, odi, "", params, false, true, 1, 17, new ObjectList(String.class),
                new ObjectList(ParamInfo.class), 32, 0, "", "", false);
        if (module != null)
            modules.put(key.toString(), module);
        return module;
    }

    /** the modules fetched, by definition and parameters */
    private final Map<String, DataModule> modules = new HashMap<String, DataModule>();
}
