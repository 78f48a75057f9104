/*
 * Lets the console list, create and delete category directories. Each request picks its storage
 * from the type argument and the GCS manager: "external" uses the external program directory, any
 * other type uses the local repository root when PropertiesManager has no GCS manager, and the
 * remote store otherwise. Local paths are joined with File.separator and checked with
 * StringUtil.validatePath against their base directory, while remote paths are joined with "/".
 * Every method returns status, message and errorCode, and any exception becomes status 500 with a
 * code for that operation.
 */
package oz.scheduler.console.file;

import com.forcs.log4oz.OZLog;

import java.io.File;

import oz.framework.log.OZLogManager;
import oz.scheduler.FileOps;
import oz.scheduler.RemoteFileOps;
import oz.scheduler.console.BaseConsoleHandler;
import oz.scheduler.file.FileWapper;
import oz.scheduler.main.PropertiesManager;
import oz.util.StringUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * Directory management
 * 디렉토리 관리
 *
 */
public class CategoryDirectory extends BaseConsoleHandler {

    private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".Category");
    /**
     * Compared case-insensitively with the request type to choose the external program directory.
     */
    private static String externalType = "external";
    private static String exportType = "export";

    public CategoryDirectory() {
        super();
    }

    /**
     * Load sub-directory list of the specified parent directory
     * 부모 디렉토리의 하위 디렉토리 목록을 조회한다.
     *
     * @param parent
     * @param type
     */
    public JSONObject listDirectories(String parent, String type) {
        // Errors anywhere below, including a null type throwing on equalsIgnoreCase, end in the
        // 500 response with code 1041301.
        JSONObject jsonResult = new JSONObject();
        FileWapper fileParent = null;

        try {
            if (type.equalsIgnoreCase(externalType)) {
                String filePath = PropertiesManager.getExternalProgramDir();
                // For local storage the parent is resolved relative to the chosen base directory;
                // the remote case passes the parent path straight to the GCS manager.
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

            // The listed folder's name is passed to the inherited getName and getParentName so
            // each entry is named relative to it.
            String fileParentName = fileParent.getName();

            // Success. Load directory list
            // 성공. 디렉토리 목록을 조회한다.
            JSONArray jsonDirs = new JSONArray();
            // Lists one level only and skips plain files; id and name hold the same value, and pID
            // comes from each directory's own parent.
            for (FileWapper dir : fileParent.listFiles()) {
                if (dir.isDirectory()) {
                    JSONObject json = new JSONObject();
                    String sDirFullName = getName(dir, fileParentName);
                    json.put("id", sDirFullName);
                    json.put("name", sDirFullName);
                    json.put("pID", getParentName(dir.getParentFile(), fileParentName));

                    jsonDirs.put(json);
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
                jsonResult.put("errorCode", 1041301);
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }

    /**
     * Create new category
     * 디렉토리를 생성한다.
     *
     * @param json 디렉토리 정보(부모 디렉토리 명 + 신규 디렉토리명)
     */
    public JSONObject createDirectory(String json) {
        JSONObject jsonResult = new JSONObject();

        String errMsg = "";
        try {
            // Parse parameters
            // 변수를 분석한다.
            JSONObject jsonParam = new JSONObject(json);

            // getString throws when a key is missing, which ends in the 500 response with code
            // 1041303 or a code from the message map.
            String sParent = jsonParam.getString("parent");
            String sCName = jsonParam.getString("cname");
            String type = jsonParam.getString("type");

            // Create directory
            // 디렉토리를 생성한다.
            String categoryName = sParent + File.separator + sCName;
            Object exception = null;
            if (type.equalsIgnoreCase(externalType)) {
                // Get external program directory and create a new directory
                // 외부 프로그램 디렉토리를 조회하여 새로운 디렉토리를 생성한다.
                String baseDir = PropertiesManager.getExternalProgramDir();
                // Validate the path
                StringUtil.validatePath(baseDir, categoryName);
                // External directories are always created locally; the GCS manager is only
                // consulted for the other types.
                new FileOps().createDirectory(baseDir, categoryName);

                logger.info("[Directory : " + categoryName + "] Directory is created.");
            } else {
                if (PropertiesManager.getGCSManager() == null) {
                    String baseDir = PropertiesManager.getRepositoryRootDir();
                    // Validate the path
                    StringUtil.validatePath(baseDir, categoryName);
                    new FileOps().createDirectory(baseDir, categoryName);
                } else {
                    // The remote name is trimmed and joined with "/": parent "/" with cname "
                    // reports " gives "reports", parent "a/b" gives "a/b/reports".
                    categoryName = sParent.equalsIgnoreCase("/") ? sCName.trim() : sParent + "/" + sCName.trim();
                    new RemoteFileOps().createDirectory(categoryName);
                }

                logger.info("[Directory : " + categoryName + "] Directory is created.");
            }

            jsonResult.put("status", 200);
            jsonResult.put("message", "");
            jsonResult.put("errorCode", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            try {
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());

                JSONObject errCodeMap = new JSONObject();
                // A message of "Directory already exists" maps to 1041305; other failures get the
                // fallback 1041303.
                errCodeMap.put("Directory already exists", 1041305);
                jsonResult.put("errorCode", getErrorCode(errCodeMap, e, 1041303));
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }

    /**
     * Delete category
     * 디렉토리를 삭제한다.
     *
     * @param json 디렉토리 정보(디렉토리명)
     */
    public JSONObject deleteDirectory(String json) {
        JSONObject jsonResult = new JSONObject();

        String errMsg = "";
        try {
            // Parse parameters
            // 변수를 분석한다.
            JSONObject jsonParam = new JSONObject(json);

            String sCName = jsonParam.getString("name");
            String type = jsonParam.getString("type");
            String parent = jsonParam.getString("parent");
            // Local path to remove, parent joined with File.separator; the remote branch builds
            // its own "/" path.
            String categoryName = parent + File.separator + sCName;

            // Delete directory
            // 디렉토리를 삭제한다.
            Object exception = null;
            if (type.equalsIgnoreCase(externalType)) {
                // Get external program directory and remove the specified directory
                // 외부 프로그램 디렉토리를 조회한 후 해당 디렉토리를 삭제한다.
                String baseDir = PropertiesManager.getExternalProgramDir();
                // Validate the path
                StringUtil.validatePath(baseDir, categoryName);
                new FileOps().deleteDirectory(baseDir, categoryName, true);
                // Only the bare directory name is logged, not the full path.
                logger.info("[Directory : " + sCName + "] Directory is removed.");
            } else {
                if (PropertiesManager.getGCSManager() == null) {
                    String baseDir = PropertiesManager.getRepositoryRootDir();
                    // Validate the path
                    StringUtil.validatePath(baseDir, categoryName);
                    new FileOps().deleteDirectory(baseDir, categoryName, true);
                } else {
                    // Remote paths always use "/". A parent of "/" gives just the name.
                    String remoteName = parent.equalsIgnoreCase("/") ? sCName : parent + "/" + sCName;
                    new RemoteFileOps().deleteDirectory(remoteName, true);
                }

                logger.info("[Directory : " + sCName + "] Directory is removed.");
            }

            jsonResult.put("status", 200);
            jsonResult.put("message", "");
            jsonResult.put("errorCode", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            try {
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());
                // Missing or non-directory targets get their own codes; every other failure falls
                // back to 1041304.
                JSONObject errCodeMap = new JSONObject();
                errCodeMap.put("Specified directory is not a 'Directory'", 1041307);
                errCodeMap.put("Directory doesn't exist", 1041306);
                jsonResult.put("errorCode", getErrorCode(errCodeMap, e, 1041304));
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }
}
