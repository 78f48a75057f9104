/*
 * Builds the full directory tree shown in the console as a flat JSON list of id/name/pID entries.
 * The folder to walk is chosen like the category listing: the external program directory for
 * "external", the local repository root without a GCS manager, or the remote store otherwise.
 * listTree always emits a root entry "/" first, then walks each subdirectory depth-first through
 * appendChildren. Entries are linked by pID, so the client rebuilds the tree from parent
 * references.
 */
package oz.scheduler.console.file;

import com.forcs.log4oz.OZLog;

import oz.framework.log.OZLogManager;
import oz.scheduler.console.BaseConsoleHandler;
import oz.scheduler.file.FileWapper;
import oz.scheduler.main.PropertiesManager;
import oz.util.StringUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * Directory Tree Management
 * 디렉토리 트리 관리
 *
 */
public class CategoryTree extends BaseConsoleHandler {

    private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".CategoryList");
    private static String externalType = "external";
    private static String exportType = "export";

    public CategoryTree() {
        super();
    }

    /**
     * Get the directory tree below the specified directory, starting with the root entry
     * 해당 디렉토리 아래의 디렉토리 트리를 조회한다. 하위 디렉토리는 재귀적으로 포함된다.
     *
     * @param parent
     * @param type
     */
    public JSONObject listTree(String parent, String type) {
        // Any exception during resolution or the walk yields status 500 with code 1041302 and no
        // partial tree.
        JSONObject jsonResult = new JSONObject();

        try {
            FileWapper fileParent = null;
            if (type.equalsIgnoreCase(externalType)) {
                String filePath = PropertiesManager.getExternalProgramDir();
                fileParent = new FileWapper(null, filePath, parent);
                // Validate the path
                StringUtil.validatePath(filePath, parent);
            } else if (PropertiesManager.getGCSManager() == null) {
                String filePath = PropertiesManager.getRepositoryRootDir();
                fileParent = new FileWapper(null, filePath, parent);
                // Validate the path
                StringUtil.validatePath(filePath, parent);
            } else {
                fileParent = new FileWapper(PropertiesManager.getGCSManager(), parent, true);
            }

            JSONArray jsonDirs = new JSONArray();
            // The root entry is added before the existence check, so a missing folder still
            // returns a one-entry tree with status 200.
            JSONObject json = new JSONObject();
            json.put("id", "/");
            json.put("name", "/");
            json.put("pID", "");
            jsonDirs.put(json);

            if (fileParent.exists()) {
                // Every entry is named relative to this top folder, however deep the walk goes.
                String fileParentName = fileParent.getName();
                FileWapper[] files = fileParent.listFiles();
                for (FileWapper file : files) {
                    if (!file.isDirectory()) {
                        continue;
                    }

                    json = new JSONObject();
                    // id comes from the inherited getID while name comes from getName, so the two
                    // can differ here unlike the flat directory listing.
                    json.put("id", getID(file, fileParentName));
                    json.put("name", getName(file, fileParentName));
                    json.put("pID", getParentName(file.getParentFile(), fileParentName));

                    jsonDirs.put(json);

                    // Depth-first: each directory is followed by all of its descendants before its
                    // next sibling, e.g. a, a/x, a/x/y, b.
                    appendChildren(jsonDirs, file, fileParentName, type);
                }
            }

            jsonResult.put("result", jsonDirs);
            jsonResult.put("status", 200);
            jsonResult.put("message", "");
            jsonResult.put("errorCode", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            try {
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());
                jsonResult.put("errorCode", 1041302);
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }

    /**
     * Append sub-directory recursively
     * 디렉토리의 하위 디렉토리를 재귀적으로 추가한다.
     *
     * @param jsonDirs
     * @param parent
     * @param type
     */
    private void appendChildren(JSONArray jsonDirs, FileWapper parent, String fileParentName, String type) {
        // Recurses once per directory level with no depth limit; plain files are skipped at every
        // level.
        FileWapper[] files = parent.listFiles();
        for (FileWapper file : files) {
            if (!file.isDirectory()) {
                continue;
            }

            JSONObject json = new JSONObject();
            json.put("id", getID(file, fileParentName));
            json.put("name", getName(file, fileParentName));
            json.put("pID", getParentName(file.getParentFile(), fileParentName));

            jsonDirs.put(json);

            appendChildren(jsonDirs, file, fileParentName, type);
        }
    }
}
