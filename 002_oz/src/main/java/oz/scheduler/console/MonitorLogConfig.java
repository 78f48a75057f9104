/*
 * Reads and writes the monitor log settings for the console, using the same log properties from
 * PropertiesManager as the general log settings but only the MONITOR.* keys. getMonitorLogConfig
 * types each value (boolean, int or string) and also splits MONITOR.point into REQ, EXE and END
 * flags. saveMonitorLogConfig writes the keys back as strings, hands the properties to
 * ClientManager and reloads the log configuration file. Both answer with status, message and
 * errorCode, with 500 on failure.
 */
package oz.scheduler.console;

import com.forcs.log4oz.OZLog;

import oz.framework.log.OZLogManager;
import oz.scheduler.cp.ClientManager;
import oz.scheduler.main.PropertiesManager;
import oz.util.SortProperties;
import oz.util.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * Monitor Log Configuration
 * Monitor 로그 설정
 *
 */
public class MonitorLogConfig extends BaseConsoleHandler {

    private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".Monitor");
    /**
     * The only keys this handler reads or overwrites; other entries in the log properties are left
     * as they are.
     */
    private static final String[] monitorKeys;
    /**
     * Tokens searched for inside MONITOR.point, each reported as its own boolean key.
     */
    private static final String[] monitorPointTypes;

    static {
        monitorKeys = new String[]{"MONITOR.Active", "MONITOR.File", "MONITOR.Append", "MONITOR.MaxBackupIndex", "MONITOR.MaxFileSize", "MONITOR.ImmediateFlush", "MONITOR.point"};
        monitorPointTypes = new String[]{"REQ", "EXE", "END"};
    }
    private static String logPropertyTypeKey = "LogPropertyType";

    public MonitorLogConfig() {
        super();
    }

    /**
     * Get monitor log configuration
     * monitor log 설정을 조회한다.
     *
     */
    public JSONObject getMonitorLogConfig() {
        JSONObject jsonResult = new JSONObject();
        try {
            // Get log configuration
            // 로그 설정을 조회한다.
            SortProperties logConfig = PropertiesManager.getLogConfiguration(false);

            // Read each monitor property into the result
            // 각 monitor 속성 값을 결과에 담는다.
            for (String clientKey : monitorKeys) {
                // Missing keys read as "", so every monitor key is always present in the result.
                String temp = logConfig.getProperty(clientKey, "");
                // The boolean and numeric checks run before the MONITOR.point branch, so a point
                // value of "true" or "123" is typed and the REQ/EXE/END flags are then not set.
                if (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("false")) {
                    jsonResult.put(clientKey, temp.equalsIgnoreCase("true") ? true : false);
                } else if (temp.length() > 0 && temp.matches("^[0-9]*$")) {
                    jsonResult.put(clientKey, StringUtil.toInt(temp, 0));
                } else if (clientKey.equalsIgnoreCase("MONITOR.point")) {
                    for (String monitorPointType : monitorPointTypes) {
                        if (temp.indexOf(monitorPointType) > -1) {
                            jsonResult.put(monitorPointType, true);
                        } else {
                            jsonResult.put(monitorPointType, false);
                        }
                    }
                    jsonResult.put(clientKey, temp);
                } else {
                    jsonResult.put(clientKey, temp);
                }
            }

            // Only the exact text "LibraryFile" maps to 1; anything else, including a missing key,
            // maps to 0.
            String logPropertyType = logConfig.getProperty(logPropertyTypeKey, "");
            if (logPropertyType != null && logPropertyType.equals("LibraryFile")) {
                jsonResult.put(logPropertyTypeKey, 1);
            } else {
                jsonResult.put(logPropertyTypeKey, 0);
            }

            // Success
            jsonResult.put("status", 200);
            jsonResult.put("message", "");
            jsonResult.put("errorCode", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            try {
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());
                JSONObject errCodeMap = new JSONObject();
                errCodeMap.put("file not found", 1041505);
                errCodeMap.put("IOException occured", 3000001);
                // Uses 1041501 as the fallback code for reads; saving uses 1041502 with the same
                // message map.
                jsonResult.put("errorCode", getErrorCode(errCodeMap, e, 1041501));
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }

    /**
     * Save monitor log configuration
     * monitor log 설정을 저장한다.
     *
     * @param json
     */
    public JSONObject saveMonitorLogConfig(String json) {
        JSONObject jsonResult = new JSONObject();
        try {
            // Parse parameters
            // 입력 변수를 분석한다.
            JSONObject jsonParam = new JSONObject(json);

            // Get log configuration
            // 로그 설정을 조회한다.
            SortProperties logConfig = PropertiesManager.getLogConfiguration(false);

            // Set monitor properties
            // monitor 속성을 설정한다.
            for (String clientKey : monitorKeys) {
                // Only the MONITOR.* keys are read from the request; the REQ/EXE/END flags sent by
                // getMonitorLogConfig are ignored, so the client must send the combined
                // MONITOR.point text itself. A missing key is stored as "".
                logConfig.setProperty(clientKey, jsonParam.optString(clientKey, ""));
            }

            // A missing code counts as "0", so the stored value falls back to OZ.
            String logPropertyType = jsonParam.optString(logPropertyTypeKey, "0");
            if (logPropertyType != null && logPropertyType.equals("1")) {
                logConfig.put(logPropertyTypeKey, "LibraryFile");
            } else {
                logConfig.put(logPropertyTypeKey, "OZ");
            }

            // The properties are handed over before the configuration file is reloaded; an
            // exception from either leads to the 500 response.
            ClientManager.getInstance().setLogConfigurationEx(logConfig);

            PropertiesManager.loadLogConfigurationFile();

            // Success
            jsonResult.put("status", 200);
            jsonResult.put("message", "");
            jsonResult.put("errorCode", 0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            try {
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());
                JSONObject errCodeMap = new JSONObject();
                errCodeMap.put("file not found", 1041505);
                errCodeMap.put("IOException occured", 3000001);
                jsonResult.put("errorCode", getErrorCode(errCodeMap, e, 1041502));
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }
}
