package oz.scheduler.console.file;

import com.forcs.log4oz.OZLog;

import java.io.File;
import java.io.Writer;
import java.util.Hashtable;

import oz.framework.log.OZLogManager;
import oz.scheduler.FileOps;
import oz.scheduler.RemoteFileOps;
import oz.scheduler.console.BaseConsoleHandler;
import oz.scheduler.main.PropertiesManager;
import oz.util.StringUtil;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;
import oz.webconsole.util.StreamCloser;

/**
 * File download
 * 파일 다운로드
 *
 */
public class FileDownload extends BaseConsoleHandler {

    private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".Download");
    private static String externalType = "external";

    public FileDownload() {
        super();
    }

    /**
     * Resolve request parameters to get a filename to download
     * 다운로드 할 파일명을 얻기 위해 요청 변수를 해석한다.
     */
    public Hashtable resolveFile(String json) {
        // Returns a Hashtable of strings rather than JSON. result is "true" or "false", and
        // errorCode is a string too.
        Hashtable<String, String> jsonResult = new Hashtable();

        File downloadFile = null;
        Object reader = null;
        Writer writer = null;
        String errMsg = "";
        try {
            // Parse parameters
            // 입력값을 분석한다.
            JSONObject jsonParam = new JSONObject(json);

            String parent = jsonParam.getString("parent");
            String fileName = jsonParam.getString("fileName");
            String type = jsonParam.getString("type");

            // The local path joins parent and fileName with the platform separator. The remote
            // branch passes them separately.
            String filePath = parent + File.separator + fileName;

            FileOps fileOps = new FileOps();
            RemoteFileOps remoteFileOps = new RemoteFileOps();
            if (type.equalsIgnoreCase(externalType)) {
                // Get external program directory and find specified file in the folder
                // 외부 프로그램 디렉토리를 구해서 요청 파라메터의 파일이 있는지 확인한다.
                String baseDir = PropertiesManager.getExternalProgramDir();
                // Validate the path
                StringUtil.validatePath(baseDir, filePath);
                downloadFile = fileOps.getFile(baseDir, filePath);
                logger.info("[File : " + filePath + "] External program file is returned.");
            } else {
                // Get exporting directory and find specified file in the folder
                // 배포 디렉토리를 구해서 요청 파라메터의 파일이 있는지 확인한다.
                if (PropertiesManager.getGCSManager() == null) {
                    String baseDir = PropertiesManager.getRepositoryRootDir();
                    // Validate the path
                    StringUtil.validatePath(baseDir, filePath);
                    downloadFile = fileOps.getFile(baseDir, filePath);
                } else {
                    String dir = parent;
                    // The remote lookup expects a path without a leading "/", so "/reports"
                    // becomes "reports".
                    if (dir.startsWith("/")) {
                        dir = dir.substring(1);
                    }
                    downloadFile = remoteFileOps.getFile(PropertiesManager.getGCSManager(), dir, fileName);
                }

                logger.info("[File : " + filePath + "] Published file is returned.");
            }

            // This check covers every branch. A missing file ends in result "false" with code
            // 1041102.
            if (!downloadFile.exists()) {
                throw new Exception("File Not Found :" + filePath);
            }

            // Success
            // 성공
            jsonResult.put("result", "true");
            jsonResult.put("errMsg", "");
            // The absolute path of the resolved file is returned, not its contents.
            jsonResult.put("fileName", downloadFile.getAbsolutePath());
            jsonResult.put("errorCode", "0");

        } catch (Exception e) {
            // Every failure, including a missing JSON key, is reported with the same code 1041102
            // and is not logged.
            errMsg = e.getMessage();

            jsonResult.put("result", "false");
            jsonResult.put("errMsg", errMsg);
            jsonResult.put("fileName", "");
            jsonResult.put("errorCode", "1041102");
        } finally {
            StreamCloser.close(writer);
        }

        return jsonResult;
    }
}
