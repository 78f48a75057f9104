/*
 * Runs one scheduled upload of local files into a repository on its own thread, then records the
 * outcome and removes the item from the shared schedule. run calls execute, which calls
 * uploadItems to walk the item's "req" JSON list: it creates missing categories, then either
 * creates each item or checks it out and back in. A failure on one entry is appended to
 * errorBuffer, joined with "|oz|", and the loop goes on to the next entry. execute then writes a
 * result record through a per-directory logger cached in static state. Finally it removes the item
 * from the static itemInfoVector, which setItemInfoVector must have set before any task finishes.
 */
package oz.scheduler.item;

import com.forcs.log4oz.ICategory;
import com.forcs.log4oz.IDailyRollingFileAppender;
import com.forcs.log4oz.IRollingFileAppender;
import com.forcs.log4oz.OZAppenderSuper;
import com.forcs.log4oz.OZLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import oz.framework.cp.OZCPException;
import oz.framework.cp.client.OZFrameworkRepositoryExAPI;
import oz.framework.log.OZLogManager;
import oz.scheduler.SchedulerException;
import oz.scheduler.ServerInfo;
import oz.scheduler.main.PropertiesManager;
import oz.util.OZServerSystem;
import oz.util.PathUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import oz.util.StringUtil;
import oz.version.OZSCHEDULERVER;
import oz.webconsole.util.StreamCloser;

/**
 * 지정한 시간마다 저장소에 ITEM을 업로드
 */
public class ItemUploadTask extends Thread {

    /**
     * Used for progress and error messages only; result records go through the separate logger
     * from getResultLogger.
     */
    protected OZLog log
            = OZLogManager.getLogger(OZSCHEDULERVER.LOG_VERSION
            + ".ItemExcute");

    /**
     * Shared list of per-server vectors whose element 0 is the ServerInfo, as removeItemFromVector
     * expects; it is also the lock for removals.
     */
    private static Vector itemInfoVector;
    /**
     * SimpleDateFormat is not thread-safe, so getTimestamp formats under a lock on this shared
     * instance.
     */
    private static SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    private ItemInfo item;
    private RunStatus runStatus;
    /**
     * A non-empty buffer makes writeResultLog record the failure flag, even though execute marks
     * the item successful.
     */
    private StringBuffer errorBuffer = new StringBuffer();

    public static void setItemInfoVector(Vector vec) {
        ItemUploadTask.itemInfoVector = vec;
    }

    public ItemUploadTask(ItemInfo item) {
        super("Task : " + item.getDisplayName());
        this.item = item;
        runStatus = new RunStatus();
    }

    @Override
    public void run() {
        execute();
    }

    /**
     * markStarted comes first. Any Throwable turns into a failed run whose message becomes the
     * recorded error. The finally block removes the item and sets status 'W' whatever the outcome.
     */
    private void execute() {
        try {
            item.markStarted();
            log.info("[Schedule item upload : " + item.getDisplayName()
                    + "] ** is started.");

            uploadItems();

            item.setSuccessful(true);
            writeResultLog(errorBuffer.toString());
            log.info("[Schedule item upload : " + item.getDisplayName()
                    + "] ** is successfully finished.");
        } catch (Throwable e) {
            System.out.println(e);
            e.printStackTrace();
            item.setSuccessful(false);
            writeResultLog(e.getMessage());
            if (e instanceof SchedulerException) {
                // For a SchedulerException the wrapped origin exception is logged in place of the
                // wrapper.
                log.error(e.getMessage(), ((SchedulerException) e).getOriginEx());
            } else {
                log.error(e.getMessage(), e);
            }
            log.info("[Schedule item upload : " + item.getDisplayName()
                    + "] ** is unsuccessfully finished.");
        } finally {
            try {
                removeItemFromVector();
                item.setStatus('W');
            } catch (Exception e) {
                log.error("Schedule item upload:doItemUpload :"
                        + e.getMessage());
            }
        }
    }

    /**
     * The stream array has one slot per request entry so that the finally block can close every
     * stream the loop opened. Any exception is rethrown as a SchedulerException carrying only its
     * message.
     */
    private final void uploadItems() throws SchedulerException {
        runStatus.update();

        InputStream[] uploadStream = null;

        try {
            OZFrameworkRepositoryExAPI api = item.getRepositoryAPI(false);
            String destinationCategory = item.getCategory();
            String checkInUserId = item.getUserId();

            // The root category "/" always exists, so only other targets are checked and created.
            if (!destinationCategory.equalsIgnoreCase("/")) {
                if (!api.hasTheCategory(destinationCategory)) {
                    createCategories(api, destinationCategory, checkInUserId);
                }
            }

            File sFile = new File(item.itemFullFileName);
            // Source files are read from itemRepository/<itemFileName> in the directory of
            // itemFullFileName.
            File iBaseDir = new File(sFile.getParent() + File.separator
                    + "itemRepository" + File.separator
                    + item.itemFileName);

            JSONArray reqList = item.getRequestJson().getJSONArray("req");
            uploadStream = new InputStream[reqList.length()];
            for (int idx = 0; idx < reqList.length(); idx++) {
                String categoryName = destinationCategory;
                JSONObject json = reqList.getJSONObject(idx);
                String itemName = json.getString("iName");
                String categoryDirectory = json.getString("cID");
                String comment = json.getString("desc");

                // Category and cID are joined without a separator and then normalized, e.g.
                // "/reports" + "/monthly" gives "/reports/monthly".
                String itemCategoryName
                        = normalizePath(categoryName + categoryDirectory);
                if (!api.hasTheCategory(itemCategoryName)) {
                    createCategories(api, itemCategoryName, checkInUserId);
                }

                String itemName2
                        = normalizePath(itemCategoryName + "/" + itemName);

                boolean[] isItemLocked = new boolean[1];
                int[] errorCode = new int[1];
                String[] errorMessage = new String[1];

                File sItem = new File(
                        oz.util.path.PathNormalizer.normalize(iBaseDir.getAbsolutePath() + File.separator
                        + categoryDirectory), itemName);
                // The canonical-path check rejects entries whose cID or iName resolve outside
                // iBaseDir. Such entries, and files that do not exist, are recorded as File Not
                // Found and skipped.
                if (isWithinDirectory(iBaseDir, sItem) && sItem.exists()) {
                    uploadStream[idx]
                            = new BufferedInputStream(
                                    new FileInputStream(sItem));
                    if (!api.hasTheItem(itemName2)) {
                        api.createItem(new String[]{itemName}, new String[]{comment},
                                new String[]{itemCategoryName},
                                new boolean[]{false}, new InputStream[]{uploadStream[idx]},
                                checkInUserId, errorCode, errorMessage);

                        // A repository error is recorded only when the API filled in a message;
                        // the loop continues either way.
                        if (!StringUtil.isEmpty(errorMessage[0])) {
                            if (errorBuffer.length() != 0) {
                                errorBuffer.append("|oz|");
                            }
                            errorBuffer.append(errorMessage[0]);
                        }

                    } else {
                        isItemLocked
                                = api.isCheckOutUser(new String[]{itemName2});
                        // If the item is not already checked out and checkOutItem fails with a
                        // message, that message is recorded and check-in is skipped. Every other
                        // combination goes on to check-in, including a failed checkout with an
                        // empty message.
                        if (!isItemLocked[0] && !api.checkOutItem(
                                new String[]{itemName2}, new String[]{""},
                                new long[]{System.currentTimeMillis()},
                                new boolean[]{false},
                                new String[]{checkInUserId}, errorCode,
                                errorMessage, true)[0]
                                && !StringUtil.isEmpty(errorMessage[0])) {
                            if (errorBuffer.length() != 0) {
                                errorBuffer.append("|oz|");
                            }
                            errorBuffer.append(errorMessage[0]);
                        } else {
                            boolean[] result = null;
                            // The description becomes the check-in comment only for single-entry
                            // requests with a non-empty desc. Otherwise the overload without a
                            // comment is used.
                            if (uploadStream.length == 1
                                    && !StringUtil.isEmpty(comment)) {
                                result = api.checkInItem(new String[]{itemName2},
                                        new boolean[]{false},
                                        new InputStream[]{uploadStream[idx]},
                                        new String[]{comment},
                                        checkInUserId, new boolean[]{false},
                                        errorCode, errorMessage);
                            } else {
                                result = api.checkInItem(new String[]{itemName2},
                                        new boolean[]{false},
                                        new InputStream[]{uploadStream[idx]},
                                        checkInUserId, new boolean[]{false},
                                        errorCode, errorMessage);
                            }

                            if (!result[0] && !StringUtil.isEmpty(errorMessage[0])) {
                                if (errorBuffer.length() != 0) {
                                    errorBuffer.append("|oz|");
                                }
                                errorBuffer.append(errorMessage[0]);
                            }
                        }
                    }
                } else {
                    if (errorBuffer.length() != 0) {
                        errorBuffer.append("|oz|");
                    }
                    errorBuffer.append("[File Not Found : " + itemName
                            + "] Item upload failed.");
                    log.warn("[File Not Found : " + itemName
                            + "] Item upload failed.");
                }
            }
            runStatus.update();

        } catch (Exception e) {
            throw new SchedulerException(e.getMessage());
        } finally {
            // Runs after success or failure, closing each slot's stream once the repository calls
            // are done.
            if (uploadStream != null) {
                for (int i = 0; i < uploadStream.length; i++) {
                    StreamCloser.closeQuietly(uploadStream[i]);
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The appended separator stops
     * a sibling from matching: "/base/dir2/x" does not start with "/base/dir/".
     */
    private static boolean isWithinDirectory(File baseDir, File file)
            throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Creates each missing prefix in order, e.g. "/a/b/c" checks "/a", then "/a/b", then "/a/b/c".
     * Each is created under its parent as split by PathUtil.splitParent. Empty segments from
     * leading or doubled slashes are skipped. The first error message stops the walk with an
     * OZCPException.
     */
    private void createCategories(OZFrameworkRepositoryExAPI api,
            String destinationDirectory, String checkInUserId)
            throws OZCPException {

        String[] directories = destinationDirectory.split("/");

        String categoryName = "";
        int[] errorCode = new int[1];
        String[] errorMessage = new String[1];
        for (String category : directories) {
            if (!StringUtil.isEmpty(category)) {
                categoryName = categoryName + "/" + category;
                System.out.println("categoryName=" + categoryName);
                if (!api.hasTheCategory(categoryName)) {
                    String[] parentNSelf = PathUtil.splitParent(categoryName);
                    api.createCategory(new String[]{parentNSelf[1]},
                            new String[]{parentNSelf[0]}, checkInUserId,
                            errorCode, errorMessage
                    );
                    if (!StringUtil.isEmpty(errorMessage[0])) {
                        throw new OZCPException(errorMessage[0]);
                    }
                }
            }
        }
    }

    /**
     * Treats "/" and "\\" alike, keeps one leading "/", collapses repeated separators and drops a
     * trailing one. For example, "\\a//b\\" gives ret "/", then tokens "a" and "b", then "/a/b/",
     * and trimming yields "/a/b". "//" and "/\\" map to "/". A bare "/" tokenizes to nothing and
     * trims to "".
     */
    public String normalizePath(String destDir) {
        if (StringUtil.isEmpty(destDir)) {
            return "";
        } else if (destDir.equalsIgnoreCase("//")
                || destDir.equalsIgnoreCase("/\\")) {
            return "/";
        }

        StringBuffer ret = new StringBuffer();
        StringTokenizer st = null;
        if (destDir.charAt(0) == '\\' || destDir.charAt(0) == '/') {
            ret.append('/');
            st = new StringTokenizer(destDir.substring(1, destDir.length()), "/\\");
        } else {
            st = new StringTokenizer(destDir, "/\\");
        }

        while (st.hasMoreTokens()) {
            ret.append(st.nextToken() + "/");
        }

        if (ret.charAt(ret.length() - 1) == '/') {
            int len = ret.length();
            ret.replace(len - 1, len, "");
        }

        return ret.toString();
    }

    private StringBuffer logBuffer = new StringBuffer();

    private void writeResultLog(String errorMessage) {
        if (errorMessage == null) {
            errorMessage = "";
        }
        StringBuffer sb = new StringBuffer();
        new StringBuffer(60);

        String timeStamp = getTimestamp();
        sb.append("#\u001e#\u001e#\u001e" + item.getRecordKey() + "\r\n");
        // Takes characters 0-3, 5-6 and 8-9 of the "yyyy-MM-dd ..." timestamp, dropping the
        // dashes.
        sb.append(timeStamp.substring(0, 4) + timeStamp.substring(5, 7)
                + timeStamp.substring(8, 10));
        sb.append(" : " + item.getDisplayName());
        sb.append("\r\ntaskName=" + item.getTaskName());
        sb.append("\r\nCompletedTime=" + timeStamp + item.getTimeSuffix());
        if (StringUtil.isEmpty(errorMessage)) {
            sb.append("\r\nIsSuccessful=" + runStatus.getSuccessFlag());
        } else {
            sb.append("\r\nIsSuccessful=" + runStatus.getFailureFlag());
        }
        sb.append("\r\nCategory=" + item.getCategory());
        // Entry 0 is always read. Only a single-entry request logs a full item path; otherwise
        // ItemName is just the category.
        JSONArray reqList = item.getRequestJson().getJSONArray("req");
        JSONObject json = reqList.getJSONObject(0);
        String itemName = item.getCategory();
        if (reqList.length() == 1) {
            itemName = oz.util.path.PathNormalizer.normalize(item.getCategory() + File.separator + json.getString("cID") + File.separator + json.getString("iName"));
        }
        sb.append("\r\nItemName=" + itemName);
        sb.append("\r\nItemList=");
        String imteList = "";
        String categoryName = item.getCategory();
        for (int idx = 0; idx < reqList.length(); idx++) {
            String parentCategory = categoryName;
            JSONObject subJson = reqList.getJSONObject(idx);
            itemName = subJson.getString("iName");
            // Under the root category the parent is cID alone; otherwise it is category + "/" +
            // cID. Each normalized path in ItemList is followed by "|".
            if (parentCategory.equalsIgnoreCase("/")) {
                parentCategory = subJson.getString("cID");
            } else {
                parentCategory = parentCategory + "/" + subJson.getString("cID");
            }

            imteList += oz.util.path.PathNormalizer.normalize(parentCategory + "/" + itemName) + "|";
        }
        sb.append(imteList);
        sb.append("\r\nUser=" + item.getUser());
        // Keeps the last recorded error on the task instance.
        this.errorMessage = errorMessage;
        sb.append("\r\nErrorMsg="
                + errorMessage.replace('\n', '\u001f'));

        // The lock is static, so records from concurrent tasks are written one at a time and the
        // logger cache is checked and filled without a race. An IOException from logger setup is
        // logged as fatal and the record is dropped.
        synchronized (itemUploadLock) {
            try {
                getResultLogger().info(sb);
            } catch (IOException e) {
                log.fatal("Fatal!!! Logging execution result is failed!! "
                        + "Can't open result log file!!", e);
            }
        }
    }

    private String errorMessage = "";

    private String getTimestamp() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }
    /**
     * resultLogger is overwritten on every call. loggerCache marks which logger names already have
     * their appender, so each name is configured once per class load.
     */
    static OZLog resultLogger = null;
    static Hashtable loggerCache = new Hashtable();
    private static final Object[] itemUploadLock = new Object[0];

    /**
     * One logger per server directory, writing <itemInfoDir>/<dirName>/result.log with a
     * message-plus-newline layout at INFO. Additivity is switched off where the logger supports
     * it, so records do not also reach parent loggers. Later calls for the same name only look the
     * logger up.
     */
    private final OZLog getResultLogger() throws IOException {
        String dirName = item.getServerInfo().getDirName();
        String loggerName = dirName + "/ScheduledItem";

        if (loggerCache.get(loggerName) != null) {
            return (resultLogger = OZLogManager.getLogger(loggerName));
        }

        resultLogger = OZLogManager.getLogger(loggerName);
        resultLogger.setPriority("INFO");
        String logFileName = PropertiesManager.getItemInfoDir() + '/'
                + dirName + '/'
                + "result.log";

        OZAppenderSuper appender
                = createAppender(PropertiesManager.getResultAppenderType());
        appender.setName(loggerName);
        // Size-based rolling takes its backup count and file size from PropertiesManager and
        // always appends.
        if (appender instanceof IRollingFileAppender) {
            ((IRollingFileAppender) appender).setFile(logFileName);
            ((IRollingFileAppender) appender).setImmediateFlush(true);
            ((IRollingFileAppender) appender).setAppend(true);

            ((IRollingFileAppender) appender).setMaxBackupIndex(
                    StringUtil.toInt(PropertiesManager.getMaxResultBackupIndex() + ""));
            ((IRollingFileAppender) appender).setMaxFileSize(PropertiesManager.getMaxResultFileSize() + "");
        }

        if (appender instanceof IDailyRollingFileAppender) {
            ((IDailyRollingFileAppender) appender).setFile(logFileName);

            ((IDailyRollingFileAppender) appender).setDatePattern(PropertiesManager.getResultDatePattern());
            ((IDailyRollingFileAppender) appender).setImmediateFlush(true);
        }

        if (appender.getClass().getPackage().toString().endsWith("logback")) {
            appender.setLayout("%m%n");
        } else {
            appender.setLayout("%m%n");
        }

        appender.activateOptions();

        ((ICategory) resultLogger).addAppender(appender);
        // setAdditivity(false) is invoked reflectively; loggers without it are left as they are.
        try {
            Method setAdditivity = resultLogger.getClass().getMethod("setAdditivity", new Class[]{boolean.class});

            if (setAdditivity != null) {
                setAdditivity.invoke(resultLogger, new Object[]{Boolean.FALSE});
            }
        } catch (Throwable ignored) {
            //ignored
        }
        // The name is cached only after the appender is attached, so a failure before this point
        // leads to a fresh setup on the next call.
        loggerCache.put(loggerName, loggerName);

        return resultLogger;
    }

    /**
     * A type equal to the default rolling type, ignoring case, gives size-based rolling; any other
     * value gives daily rolling.
     */
    private OZAppenderSuper createAppender(String appenderType) {
        if (appenderType.equalsIgnoreCase(PropertiesManager.getDefaultRollingType())) {
            return createRollingFileAppender();
        } else {
            return createDailyRollingFileAppender();
        }
    }

    private OZAppenderSuper createRollingFileAppender() {
        try {
            // If no appender can be obtained from the listed class names, the failure becomes an
            // IllegalArgumentException.
            return (OZAppenderSuper) OZServerSystem.getAppender("com.forcs.log4oz.ver2.OZRollingFileAppender",
                    "com.forcs.log4oz.OZRollingFileAppender", "com.forcs.logback.OZRollingFileAppender");
        } catch (Throwable t) {
            throw new IllegalArgumentException("Illeagal Appender Type : RollingFile");
        }
    }

    private OZAppenderSuper createDailyRollingFileAppender() {
        try {
            OZAppenderSuper appender = (OZAppenderSuper) OZServerSystem.getAppender("com.forcs.log4oz.ver2.OZDailyRollingFileAppender",
                    "com.forcs.log4oz.OZDailyRollingFileAppender", "com.forcs.logback.OZDailyRollingFileAppender");

            ((IDailyRollingFileAppender) appender).setDatePattern(PropertiesManager.getResultDatePattern());
            ((IDailyRollingFileAppender) appender).setImmediateFlush(true);

            return appender;
        } catch (Throwable t) {
            throw new IllegalArgumentException("Illeagal Appender Type : DailyRollingFile");
        }
    }

    /**
     * Holds the shared vector's lock while deleting the item's info file, finding the inner vector
     * for this item's server and removing the item from it. A failed deletion or removal is
     * logged, not thrown.
     */
    private final void removeItemFromVector() {
        synchronized (ItemUploadTask.itemInfoVector) {
            if (!item.deleteInfoFile()) {
                log.error("[fileName : " + item.getInfoFileName()
                        + "] Can't delete a item-info file.");
            }

            Vector itemVector = null;
            ServerInfo si = item.getServerInfo();

            for (int i = 0; i < ItemUploadTask.itemInfoVector.size(); ++i) {
                itemVector = (Vector) ItemUploadTask.itemInfoVector.elementAt(i);

                // The break leaves itemVector pointing at the vector for this item's server.
                if (si.equals(itemVector.elementAt(0))) {
                    break;
                }
            }

            if (!itemVector.removeElement(item)) {
                log.error("[Item Upload : " + item.getDisplayName()
                        + "] Can't find config object in itemInfoVector object.");
            }

            log.info("%% Because item [" + item.getDisplayName()
                    + "] has no more scheduled running time, item is deleted. %%");
        }
    }
}
