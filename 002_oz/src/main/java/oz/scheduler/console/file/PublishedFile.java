/*
 * Lists and deletes published files under the repository. listFiles reads one folder, either from
 * the local repository root or, when PropertiesManager has a GCS manager, from the remote store,
 * and reports each plain file's name, size and modification time. deleteFiles always works against
 * the local repository root and checks the parent and every file path before removing anything.
 * Both return status, message and errorCode, with 500 and an operation-specific code on failure.
 */
package oz.scheduler.console.file;

import com.forcs.log4oz.OZLog;

import java.io.File;
import java.text.SimpleDateFormat;

import oz.framework.log.OZLogManager;
import oz.scheduler.FileOps;
import oz.scheduler.console.BaseConsoleHandler;
import oz.scheduler.file.FileWapper;
import oz.scheduler.main.PropertiesManager;
import oz.util.StringUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * Published file management
 * 배포 파일 관리
 *
 */
public class PublishedFile extends BaseConsoleHandler {

    private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".ExportFile");

    public PublishedFile() {
        super();
    }

    /**
     * Read file list of a specified directory
     * 특정 디렉토리의 파일 목록을 조회한다.
     *
     * @param parent
     */
    public JSONObject listFiles(String parent) {
        JSONObject jsonResult = new JSONObject();

        try {
            FileWapper scFile = new FileWapper(PropertiesManager.getGCSManager(), parent, true);

            FileWapper fileParent = null;
            // Locally the parent is resolved under the repository root and path-checked; remotely
            // a leading "/" is stripped, so "/reports" becomes "reports".
            if (PropertiesManager.getGCSManager() == null) {
                String filePath = PropertiesManager.getRepositoryRootDir();
                fileParent = new FileWapper(null, filePath, parent);
                // Validate the path
                StringUtil.validatePath(filePath, parent);
            } else {
                String dir = parent;
                if (dir.startsWith("/")) {
                    dir = dir.substring(1);
                }
                fileParent = new FileWapper(PropertiesManager.getGCSManager(), dir, true);
            }

            JSONArray jsonFiles = new JSONArray();
            // A folder that does not exist yields an empty list with status 200 rather than an
            // error.
            if (fileParent.exists()) {
                String fileParentName = fileParent.getName();
                FileWapper[] files = fileParent.listFiles();
                // Times are rendered as e.g. "2000-01-31 13:05:09", in 24-hour form in the
                // server's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (FileWapper file : files) {
                    // Subdirectories are skipped; only plain files are listed, with fileSize taken
                    // from length().
                    if (file.isDirectory()) {
                        continue;
                    }

                    JSONObject json = new JSONObject();
                    json.put("name", getName(file, fileParentName));
                    json.put("fileSize", file.length());
                    json.put("updateTime", dateFormat.format(file.lastModified()));

                    jsonFiles.put(json);
                }
            }

            jsonResult.put("result", jsonFiles);
            jsonResult.put("status", 200);
            jsonResult.put("message", "");
            jsonResult.put("errorCode", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            try {
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());
                jsonResult.put("errorCode", 1041101);
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }

    /**
     * Delete exported file(s)
     * 배포 파일을 삭제한다.
     *
     * @param json 파일 정보(부모 디렉토리 명 + 배포 파일 명)
     */
    public JSONObject deleteFiles(String json) {
        JSONObject jsonResult = new JSONObject();

        try {
            // Parse parameters
            // 입력값을 분석한다.
            JSONObject jsonParam = new JSONObject(json);

            String sParent = jsonParam.getString("parent");
            // "fileName" must be a JSON array of names; a missing key or a single string makes
            // getJSONArray throw, giving code 1041103.
            JSONArray jsonFiles = jsonParam.getJSONArray("fileName");

            String[] files = new String[jsonFiles.length()];
            for (int i = 0; i < jsonFiles.length(); i++) {
                files[i] = jsonFiles.getString(i);
            }

            // Remove specified files
            // 지정한 파일을 삭제한다.
            String baseDir = PropertiesManager.getRepositoryRootDir();
            // Validate the paths
            StringUtil.validatePath(baseDir, sParent);
            // All paths are checked before deleteFiles runs, so an exception from any check stops
            // the request before anything is removed.
            for (String file : files) {
                StringUtil.validatePath(baseDir, sParent + File.separator + file);
            }
            new FileOps().deleteFiles(baseDir, sParent, files);

            // Logs only the number of files requested, not their names.
            logger.info("[Directory : " + sParent + ", File[" + files.length + "]] Published files are removed.");

            // Success
            // 성공. 성공시 아래 정보를 JSON 객체에 저장한다.
            jsonResult.put("status", 200);
            jsonResult.put("message", "");
            jsonResult.put("errorCode", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            try {
                // Exception handling
                // 예외 처리를 한다.
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());
                jsonResult.put("errorCode", 1041103);
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }
}
