/*
 * Serves the console's log settings. getLogConfig reads the log properties from PropertiesManager
 * and turns them into a typed JSON object. saveLogConfig takes the same JSON shape back, writes
 * each value into the properties as a string, hands them to ClientManager and then reloads the log
 * configuration file. Both methods walk the "ALL" key group, so a key added there becomes both
 * readable and writable. Rolling types and LogPropertyType travel to the console as 0/1 codes and
 * are stored under their text names. Every call answers with status, message and errorCode, and
 * any failure becomes status 500.
 */
package oz.scheduler.console;

import com.forcs.log4oz.OZLog;

import java.util.Hashtable;

import oz.framework.log.OZLogManager;
import oz.scheduler.cp.ClientManager;
import oz.scheduler.main.PropertiesManager;
import oz.util.SortProperties;
import oz.util.StringUtil;
import org.json.JSONException;
import org.json.JSONObject;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * Log Configuration
 * 로그 설정
 *
 */
public class LogConfig extends BaseConsoleHandler {

    /**
     * Shared by both methods to record the exception of a failed call before the 500 response is
     * built.
     */
    private static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".Log");
    /**
     * Log property group definition
     */
    public static final Hashtable propertyGroups; // 로그 속성 그룹 정의

    static {
        // Maps a group name to the String[] of property keys in that group; readers cast each
        // value back to String[].
        propertyGroups = new Hashtable();
        // Keys dropped from the read result when no console appender type is configured.
        propertyGroups.put("CONSOLE", new String[]{"CONSOLE.Type", "CONSOLE.Layout", "CONSOLE.Async", "CONSOLE.File"});
        // Fixes which keys getLogConfig reports and saveLogConfig overwrites, and in what order;
        // keys outside this list are read and written separately below.
        propertyGroups.put("ALL", new String[]{
            "Priority", "REMOVE_PARAM_FILE", "CONSOLE.Type", "CONSOLE.Layout", "CONSOLE.Async",
            "ROLLING_FILE.Type", "ROLLING_FILE.Layout", "ROLLING_FILE.File", "ROLLING_FILE.Append", "ROLLING_FILE.MaxBackupIndex", "ROLLING_FILE.MaxFileSize", "ROLLING_FILE.ImmediateFlush",
            "ResultLog.MaxBackupIndex",
            "ROLLING_FILE.DatePattern", "ResultLog.MaxFileSize", "ResultLog.RollingType", "ResultLog.DatePattern",
            "OZ_UDL.Active", "OZ_UDL.Class"
        });
    }
    /**
     * Key names for the properties handled outside the "ALL" loop, or derived from other keys.
     */
    private static String consoleTypeKey = "CONSOLE.Type";
    private static String consoleAsyncKey = "CONSOLE.Async";
    private static String consoleActiveKey = "CONSOLE.Active";
    private static String consoleGroupKey = "CONSOLE";
    private static String rollingFileTypeKey = "ROLLING_FILE.Type";
    private static String resultLogRollingTypeKey = "ResultLog.RollingType";
    private static String logPropertyTypeKey = "LogPropertyType";

    public LogConfig() {
        super();
    }

    /**
     * Get log configuration
     * LogConfiguration 를 load 하여 로그 설정을 조회한다.
     *
     */
    public JSONObject getLogConfig() {
        // Filled step by step; if an exception hits halfway, the keys already put stay in the
        // returned object next to the error fields.
        JSONObject jsonResult = new JSONObject();
        try {
            // Get log configuration
            // 로그 설정 정보를 조회한다.
            SortProperties logConfig = PropertiesManager.getLogConfiguration(false);

            // Read each property into the result
            // 각 속성 값을 결과에 담는다.
            for (String propertyKey : (String[]) propertyGroups.get("ALL")) {
                // A missing key reads as "", so every listed key appears in the result even when
                // it is not configured.
                String temp = logConfig.getProperty(propertyKey, "");
                // Values are typed for the console: "TRUE" becomes boolean true, "10" becomes int
                // 10, while "-1", "1.5" or "" stay strings, because the regex accepts digits only
                // and the length test keeps "" out of the numeric branch.
                if (temp.equalsIgnoreCase("true") || temp.equalsIgnoreCase("false")) {
                    jsonResult.put(propertyKey, temp.equalsIgnoreCase("true") ? true : false);
                } else if (temp.length() > 0 && temp.matches("^[0-9]*$")) {
                    jsonResult.put(propertyKey, StringUtil.toInt(temp, 0));
                } else {
                    jsonResult.put(propertyKey, temp);
                }
            }

            // Turns the presence of CONSOLE.Type into a synthetic CONSOLE.Active flag; with no
            // type, the console keys are removed so the client sees only CONSOLE.Active=false.
            if (StringUtil.isEmpty(jsonResult.optString(consoleTypeKey, ""))) {
                jsonResult.put(consoleActiveKey, false);
                // If CONSOLE.Type is not exist, remove all CONSOLE.* properties
                String[] consoleProperties = (String[]) propertyGroups.get(consoleGroupKey);
                for (String propertyKey : consoleProperties) {
                    jsonResult.remove(propertyKey);
                }
            } else {
                // optString on a boolean already put gives "false", not empty, so only a missing
                // or blank Async value falls back to false here.
                jsonResult.put(consoleActiveKey, true);
                // If CONSOLE.Async is not exist, set default CONSOLE.Async to 'false'
                if (StringUtil.isEmpty(jsonResult.optString(consoleAsyncKey))) {
                    jsonResult.put(consoleAsyncKey, false);
                }
            }

            // Overwrites the string copied by the loop with a code: empty or "RollingFile" (any
            // case) gives 0, and any other value, e.g. "DailyRollingFile", gives 1; saveLogConfig
            // maps these codes back.
            String rollingFileType = logConfig.getProperty(rollingFileTypeKey, "");
            if (!StringUtil.isEmpty(rollingFileType) && !rollingFileType.equalsIgnoreCase("RollingFile")) {
                jsonResult.put(rollingFileTypeKey, 1);
            } else {
                jsonResult.put(rollingFileTypeKey, 0);
            }

            String resultLogRollingType = logConfig.getProperty(resultLogRollingTypeKey, "");
            if (!StringUtil.isEmpty(resultLogRollingType) && !resultLogRollingType.equalsIgnoreCase("RollingFile")) {
                jsonResult.put(resultLogRollingTypeKey, 1);
            } else {
                jsonResult.put(resultLogRollingTypeKey, 0);
            }

            // Exact, case-sensitive match: only "LibraryFile" gives 1, anything else including a
            // missing key gives 0.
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
            // The inner JSONException is ignored, so the caller always gets an object back, though
            // its error fields can then be incomplete.
            logger.error(e.getMessage(), e);
            try {
                jsonResult.put("status", 500);
                jsonResult.put("message", e.getMessage());
                JSONObject errCodeMap = new JSONObject();
                errCodeMap.put("file not found", 1041405);
                errCodeMap.put("IOException occured", 3000001);
                // Passes a map of message text to codes plus 1041401 as the fallback for reads;
                // saveLogConfig uses the same map with 1041402.
                jsonResult.put("errorCode", getErrorCode(errCodeMap, e, 1041401));
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }

    /**
     * Save log configuration
     * 로그 설정을 저장한다.
     *
     * @param json
     */
    public JSONObject saveLogConfig(String json) {
        JSONObject jsonResult = new JSONObject();
        try {
            // Parse parameters
            // 변수를 분석한다.
            JSONObject jsonParam = new JSONObject(json);

            // Get log configuration
            // 로그 설정 정보를 조회한다.
            SortProperties logConfig = PropertiesManager.getLogConfiguration(false);

            // Set logger properties
            // 로거의 속성을 설정한다.
            for (String propertyKey : (String[]) propertyGroups.get("ALL")) {
                // optString turns typed values back into text (true becomes "true", 10 becomes
                // "10"), and a key missing from the request is written as "" rather than left at
                // its old value.
                logConfig.setProperty(propertyKey, jsonParam.optString(propertyKey, ""));
            }

            // Reverses the read mapping: "1" becomes DailyRollingFile, and "0", "" or any other
            // value becomes RollingFile, so a read followed by a save keeps the type.
            if (!(logConfig.getProperty(rollingFileTypeKey) == null ? false : logConfig.getProperty(rollingFileTypeKey).equalsIgnoreCase("1"))) {
                logConfig.put(rollingFileTypeKey, "RollingFile");
            } else {
                logConfig.put(rollingFileTypeKey, "DailyRollingFile");
            }

            if (!(logConfig.getProperty(resultLogRollingTypeKey) == null ? false : logConfig.getProperty(resultLogRollingTypeKey).equalsIgnoreCase("1"))) {
                logConfig.put(resultLogRollingTypeKey, "RollingFile");
            } else {
                logConfig.put(resultLogRollingTypeKey, "DailyRollingFile");
            }

            // A request without CONSOLE.Active keeps the console appender on by default.
            logConfig.put(consoleActiveKey, jsonParam.optString(consoleActiveKey, "true"));

            // Code "1" stores LibraryFile and any other code stores OZ; the read side turns
            // LibraryFile back into 1.
            String logPropertyType = jsonParam.optString(logPropertyTypeKey, "0");
            if (logPropertyType != null && logPropertyType.equals("1")) {
                logConfig.put(logPropertyTypeKey, "LibraryFile");
            } else {
                logConfig.put(logPropertyTypeKey, "OZ");
            }

            // The properties go to ClientManager first and the file is reloaded only afterwards;
            // an exception from either call skips the success fields and yields the 500 response.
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
                errCodeMap.put("file not found", 1041405);
                errCodeMap.put("IOException occured", 3000001);
                jsonResult.put("errorCode", getErrorCode(errCodeMap, e, 1041402));
            } catch (JSONException e1) {
            }
        }

        return jsonResult;
    }
}
