package oz.scheduler.item;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import oz.framework.cp.client.OZFrameworkRepositoryExAPI;
import oz.scheduler.ServerInfo;

/**
 * A scheduled item upload, read from its info file: a JSON object with taskName, category (the
 * destination category), userId, user and req, the list of {iName, cID, desc} to upload. The
 * files to upload lie in itemRepository/&lt;itemFileName&gt; beside the info file, where
 * itemFileName is the info file's name without its extension.
 */
public class ItemInfo {

    final String itemFullFileName;
    final String itemFileName;
    private final ServerInfo serverInfo;
    private final JSONObject requestJson;
    private OZFrameworkRepositoryExAPI repositoryAPI;
    private char status = 'W';
    private boolean successful;

    public ItemInfo(ServerInfo serverInfo, File infoFile) throws IOException {
        this.serverInfo = serverInfo;
        this.itemFullFileName = infoFile.getAbsolutePath();
        String name = infoFile.getName();
        this.itemFileName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        this.requestJson = new JSONObject(new String(Files.readAllBytes(infoFile.toPath()), StandardCharsets.UTF_8));
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public JSONObject getRequestJson() {
        return requestJson;
    }

    public String getTaskName() {
        return requestJson.optString("taskName", itemFileName);
    }

    public String getDisplayName() {
        return getTaskName();
    }

    /** The key of this item's records in the result log. */
    public String getRecordKey() {
        return itemFileName;
    }

    public String getCategory() {
        return requestJson.optString("category", "/");
    }

    public String getUserId() {
        return requestJson.optString("userId", serverInfo.getID());
    }

    public String getUser() {
        return requestJson.optString("user", getUserId());
    }

    /** The time zone of the times recorded, as "+09:00". */
    public String getTimeSuffix() {
        return new SimpleDateFormat("XXX").format(new Date());
    }

    /** The repository client for this item's server; reuse gives the one made before, if any. */
    public OZFrameworkRepositoryExAPI getRepositoryAPI(boolean reuse) {
        if (!reuse || repositoryAPI == null) {
            repositoryAPI = new OZFrameworkRepositoryExAPI(serverInfo.getIP(), serverInfo.getPortNo(),
                    serverInfo.getID(), serverInfo.getPWD());
        }
        return repositoryAPI;
    }

    /** Marks the run started: status R. */
    public void markStarted() {
        status = 'R';
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getInfoFileName() {
        return itemFullFileName;
    }

    public boolean deleteInfoFile() {
        return new File(itemFullFileName).delete();
    }
}
