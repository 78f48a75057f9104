package oz.scheduler.console;

import java.util.Iterator;

import org.json.JSONObject;

import oz.scheduler.file.FileWapper;

/**
 * The base of the scheduler-side console handlers. Each handler method answers a JSON object with
 * status, message and errorCode.
 */
public class BaseConsoleHandler {

    /**
     * The code of the first message fragment (a key of msgToCode) found in the exception's
     * message, or the default code.
     */
    protected int getErrorCode(JSONObject msgToCode, Exception e, int defaultCode) {
        String message = e.getMessage();
        if (message != null) {
            for (Iterator keys = msgToCode.keys(); keys.hasNext();) {
                String key = (String) keys.next();
                if (message.indexOf(key) > -1) {
                    return msgToCode.getInt(key);
                }
            }
        }
        return defaultCode;
    }

    /**
     * The file's path below the listed folder, named parentName, with a leading "/": "/a/b".
     */
    protected String getName(FileWapper file, String parentName) {
        String name = file.getName();
        if (name.startsWith(parentName)) {
            name = name.substring(parentName.length());
        }
        return name.startsWith("/") ? name : "/" + name;
    }

    /** The id of a folder in a tree: its path below the listed folder. */
    protected String getID(FileWapper file, String parentName) {
        return getName(file, parentName);
    }

    /** The path of a folder's parent below the listed folder; "/" for the listed folder itself. */
    protected String getParentName(FileWapper parent, String parentName) {
        return getName(parent, parentName);
    }
}
