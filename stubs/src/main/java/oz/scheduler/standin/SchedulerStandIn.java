/*
 * Stand-in for the scheduler server, which is not part of this project. It listens on a loopback
 * port and answers each request that OutterAPI and the web console send, through the project's own message classes
 * and channel: tasks are kept in memory (StandInTasks), settings, log settings and holidays in
 * their files, results in the result log. Task runs and export/print "now" requests run the viewer
 * executable (ViewerRun); HTML-to-eForm conversion is answered with a failure.
 */
package oz.scheduler.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.json.JSONArray;
import org.json.JSONObject;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;
import oz.framework.odm.ODIInfo;
import oz.scheduler.ScheduledTask;
import oz.scheduler.SchedulerException;
import oz.scheduler.ServerInfo;
import oz.scheduler.TaskResult;
import oz.scheduler.cp.ClientManager;
import oz.scheduler.cp.client.SCHDTCPChannel;
import oz.scheduler.cp.message.OZSCHDMessage;
import oz.scheduler.cp.message.OZSCHDRequestControl;
import oz.scheduler.cp.message.OZSCHDRequestFile;
import oz.scheduler.cp.message.OZSCHDRequestLog;
import oz.scheduler.cp.message.OZSCHDRequestProperty;
import oz.scheduler.cp.message.OZSCHDRequestTaskHoliday;
import oz.scheduler.cp.message.OZSCHDRequestTaskInfo;
import oz.scheduler.cp.message.OZSCHDRequestTaskResult;
import oz.scheduler.cp.message.OZSCHDRequestTaskResultRolling;
import oz.scheduler.cp.message.OZSCHDRequestWebConsoleTask;
import oz.scheduler.cp.message.OZSCHDResponseControl;
import oz.scheduler.cp.message.OZSCHDResponseFile;
import oz.scheduler.cp.message.OZSCHDResponseLog;
import oz.scheduler.cp.message.OZSCHDResponseProperty;
import oz.scheduler.cp.message.OZSCHDResponseTaskHoliday;
import oz.scheduler.cp.message.OZSCHDResponseTaskInfo;
import oz.scheduler.cp.message.OZSCHDResponseTaskResult;
import oz.scheduler.cp.message.OZSCHDResponseTaskResultRolling;
import oz.scheduler.cp.message.OZSCHDResponseUser;
import oz.scheduler.cp.message.OZSCHDResponseWebConsoleTask;
import oz.scheduler.holiday.TaskHolidayGroupInfo;
import oz.scheduler.holiday.TaskHolidayInfo;
import oz.scheduler.main.PropertiesManager;
import oz.util.OZMap;
import oz.util.SortProperties;
import oz.util.StringUtil;
import oz.webconsole.WebConsoleServer;

/**
 * Settings (PropertiesManager): Port (9521), ConsolePort (9522: the console handlers over HTTP,
 * SchedulerConsoleServlet), UserID and UserPassword (the login), ResultLogDir
 * (result), HolidayFile (holiday.properties), RepositoryRootDir (the ODI files, by category).
 */
public class SchedulerStandIn {

    private final ServerSocket server;
    private final StandInTasks tasks = new StandInTasks();
    private final StandInItems items = new StandInItems();
    private final OZMap holidays = new OZMap();
    private final OZMap holidayGroups = new OZMap();
    private final long started = System.currentTimeMillis();

    public SchedulerStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        loadHolidays();
    }

    /** Starts with the settings of PropertiesManager and serves until a stop request. */
    public static void main(String[] args) throws Exception {
        PropertiesManager.load();
        try {
            PropertiesManager.loadLogConfigurationFile();
        } catch (IOException e) {
            System.out.println("No log settings: " + e.getMessage());
        }
        SchedulerStandIn standIn = new SchedulerStandIn(StringUtil.toInt(PropertiesManager.getProperty("Port", "9521"), 9521));
        System.out.println("Scheduler stand-in listening on 127.0.0.1:" + standIn.getPort());
        Server console = WebConsoleServer.start(StringUtil.toInt(PropertiesManager.getProperty("ConsolePort", "9522"), 9522),
                new SchedulerConsoleServlet());
        System.out.println("Scheduler console on http://127.0.0.1:" + WebConsoleServer.getPort(console) + "/console/...");
        standIn.serve();
        console.stop();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Serves in a background thread. */
    public void start() {
        Thread t = new Thread(this::serve, "SchedulerStandIn");
        t.setDaemon(true);
        t.start();
    }

    /** Accepts connections, one thread each, and runs due tasks every second, until stopped. */
    public void serve() {
        Thread runner = new Thread(() -> {
            while (!server.isClosed()) {
                tasks.runDue();
                items.runDue();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SchedulerStandIn-runner");
        runner.setDaemon(true);
        runner.start();
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> handle(socket), "SchedulerStandIn-client").start();
            } catch (IOException e) {
                // closed by stop
            }
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    private void handle(Socket socket) {
        try {
            OZDataInputStream in = new OZDataInputStream(socket.getInputStream());
            OZDataOutputStream out = new OZDataOutputStream(socket.getOutputStream());
            OZSCHDMessage request = SCHDTCPChannel.read(in);
            if (request == null) {
                return;
            }
            OZSCHDMessage reply;
            try {
                reply = answer(request, out);
            } catch (Exception e) {
                reply = new OZSCHDResponseControl();
                reply.setErrorMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            }
            if (reply != null) {
                reply.setType(request.getType());
                SCHDTCPChannel.write(out, reply);
            }
            if (request.getType() == 39 && reply.getErrorMessage() == null) {
                streamLog(in, out);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /** The reply to one request; null for the requests that get none (stop, restart). */
    OZSCHDMessage answer(OZSCHDMessage request, OZDataOutputStream out) throws Exception {
        switch (request.getType()) {
            case 34: {
                OZSCHDResponseUser r = new OZSCHDResponseUser();
                ServerInfo si = request.getServerInfo();
                String id = PropertiesManager.getProperty("UserID", null);
                r.setIsLogin(id != null && si != null && id.equals(si.getID())
                        && PropertiesManager.getProperty("UserPassword", "").equals(si.getPWD()));
                return r;
            }
            case 51:
                return new OZSCHDResponseControl();
            case 23: {
                OZSCHDRequestTaskInfo m = (OZSCHDRequestTaskInfo) request;
                OZSCHDResponseTaskInfo r = new OZSCHDResponseTaskInfo();
                r.setTaskId(tasks.register(m.getProperty(), m.getExportProperty(), m.getServerInfo()));
                return r;
            }
            case 16: {
                ScheduledTask task = tasks.get(((OZSCHDRequestProperty) request).getTaskId());
                OZSCHDResponseProperty r = new OZSCHDResponseProperty();
                r.setProperties(new SortProperties[]{task.getProperty(), task.getExportProperty()});
                return r;
            }
            case 24: {
                OZSCHDResponseTaskInfo r = new OZSCHDResponseTaskInfo();
                r.setTaskList(tasks.list());
                return r;
            }
            case 22:
                tasks.remove(((OZSCHDRequestTaskInfo) request).getTaskId());
                return new OZSCHDResponseTaskInfo();
            case 28:
            case 30:
                tasks.get(((OZSCHDRequestControl) request).getTaskId()).setPaused(request.getType() == 28);
                return new OZSCHDResponseControl();
            case 131: {
                OZSCHDResponseTaskInfo r = new OZSCHDResponseTaskInfo();
                r.setTaskWaitTime(tasks.waitTime(((OZSCHDRequestTaskInfo) request).getTaskId()));
                return r;
            }
            case 132: {
                OZSCHDResponseTaskInfo r = new OZSCHDResponseTaskInfo();
                r.setTaskWaitCount(tasks.waitCount());
                return r;
            }
            case 38:
                return odiList((OZSCHDRequestTaskInfo) request);
            case OZSCHDRequestTaskResult.DEFAULT_TYPE: {
                OZSCHDRequestTaskResult m = (OZSCHDRequestTaskResult) request;
                OZSCHDResponseTaskResult r = new OZSCHDResponseTaskResult();
                r.setResultList(StandInTasks.results(0, m.getStartDate(), m.getEndDate(), m.getTaskId()));
                return r;
            }
            case 139: {
                OZSCHDRequestTaskResultRolling m = (OZSCHDRequestTaskResultRolling) request;
                OZSCHDResponseTaskResultRolling r = new OZSCHDResponseTaskResultRolling();
                r.setResultList(StandInTasks.results(m.getRollingIndex(), m.getStartDate(), m.getEndDate(), m.getTaskId()));
                return r;
            }
            case 13: {
                String name = ((OZSCHDRequestFile) request).getFileName();
                String dir = StandInTasks.getResultLogFile(0).getParent();
                StringUtil.validatePath(dir, name);
                OZSCHDResponseFile r = new OZSCHDResponseFile();
                r.setBytes(readFile(new File(dir, name)));
                return r;
            }
            case 17: {
                OZSCHDResponseProperty r = new OZSCHDResponseProperty();
                r.setProperty(PropertiesManager.getConfiguration());
                return r;
            }
            case 27:
                PropertiesManager.saveConfiguration(((OZSCHDRequestControl) request).getProperty());
                return new OZSCHDResponseControl();
            case 80: {
                SortProperties versions = new SortProperties();
                versions.setProperty("scheduler", "stand-in");
                versions.setProperty("java", System.getProperty("java.version"));
                OZSCHDResponseControl r = new OZSCHDResponseControl();
                r.setSchedulerVersions(versions);
                return r;
            }
            case 85: {
                OZSCHDResponseControl r = new OZSCHDResponseControl();
                r.setThreadDump(threadDump());
                return r;
            }
            case 137: {
                OZSCHDResponseLog r = new OZSCHDResponseLog();
                r.setCurrentStatus(status());
                return r;
            }
            case 83:
                System.out.println(status());
                System.out.println(threadDump());
                return new OZSCHDResponseLog();
            case 100:
                stop();
                return null;
            case 101:
                PropertiesManager.load();
                PropertiesManager.loadLogConfigurationFile();
                return null;
            case 35:
            case 39: {
                OZSCHDResponseLog r = new OZSCHDResponseLog();
                r.setProperty(PropertiesManager.getLogConfiguration(true));
                return r;
            }
            case 36:
                ClientManager.getInstance().setLogConfigurationEx(((OZSCHDRequestLog) request).getProperty());
                PropertiesManager.loadLogConfigurationFile();
                return new OZSCHDResponseLog();
            case 37: {
                String file = PropertiesManager.getLogConfiguration(false).getProperty("ROLLING_FILE.File", "");
                if (file.length() == 0) {
                    throw new SchedulerException("No log file is set (ROLLING_FILE.File).");
                }
                OZSCHDResponseLog r = new OZSCHDResponseLog();
                r.setLogFile(readFile(new File(file)));
                return r;
            }
            case 61:
            case 62:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 79:
                return holiday((OZSCHDRequestTaskHoliday) request);
            case 52: {
                File[] files = new File(((OZSCHDRequestTaskInfo) request).getOldFilePath())
                        .listFiles((dir, name) -> name.toLowerCase().endsWith(".ozs"));
                String[] names = new String[files == null ? 0 : files.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = files[i].getName();
                }
                Arrays.sort(names);
                OZSCHDResponseTaskInfo r = new OZSCHDResponseTaskInfo();
                r.setOldOZSList(names);
                return r;
            }
            case 53: {
                OZSCHDRequestTaskInfo m = (OZSCHDRequestTaskInfo) request;
                SortProperties schedule = new SortProperties();
                InputStream in = new FileInputStream(m.getOldFilePath());
                try {
                    schedule.load(in);
                } finally {
                    in.close();
                }
                OutputStream o = new FileOutputStream(m.getNewFilePath());
                try {
                    schedule.store(o, null);
                } finally {
                    o.close();
                }
                return new OZSCHDResponseTaskInfo();
            }
            case 213:
            case 244:
            case 245:
            case 246:
            case 248:
                return webConsole((OZSCHDRequestWebConsoleTask) request);
            case 247: {
                JSONObject json = new JSONObject(((OZSCHDRequestWebConsoleTask) request).getJsonString());
                byte[] csv = resultsCsv(json.getString("sDate"), json.getString("eDate"), json.getString("taskID"));
                OZSCHDResponseWebConsoleTask r = new OZSCHDResponseWebConsoleTask();
                r.setType(247);
                r.setResult("true");
                r.setErrMsg("");
                SCHDTCPChannel.write(out, r);
                out.writeInt(csv.length);
                out.write(csv);
                out.flush();
                return null;
            }
            case 32:
            case 33:
            case 40:
            case 47:
            case 81:
            case 82:
            case 95:
            case 98:
            case 136:
                return ViewerRun.answer((OZSCHDRequestControl) request);
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
                throw new SchedulerException("HTML-to-eForm conversion is not available: no code of this project"
                        + " converts HTML to an e-form.");
            default:
                throw new SchedulerException("Unknown request type : " + request.getType());
        }
    }

    /** The web console's task requests; each answers a JSON text with status, message and errorCode. */
    private OZSCHDResponseWebConsoleTask webConsole(OZSCHDRequestWebConsoleTask m) throws Exception {
        JSONObject reply = new JSONObject().put("status", 200).put("message", "").put("errorCode", 0);
        if (m.getType() == 246) {
            JSONArray list = new JSONArray();
            for (TaskResult r : StandInTasks.results(0, m.getStartDate(), m.getEndDate(), m.getTaskID())) {
                list.put(new JSONObject().put("taskID", r.taskID).put("taskName", r.taskName).put("taskGroup", r.taskGroupName)
                        .put("completedTime", r.completedTime).put("isSuccessful", r.isSuccessful)
                        .put("exportFileList", r.exportFileList).put("errorMessage", r.errorMessage));
            }
            reply.put("result", list);
        } else {
            JSONObject json = new JSONObject(m.getJsonString());
            if (m.getType() == 248 || m.getType() == 213) {
                JSONArray ids = json.optJSONArray("taskIDs");
                if (ids == null) {
                    ids = new JSONArray(json.getString("taskIDs").split(","));
                }
                for (int i = 0; i < ids.length(); i++) {
                    ScheduledTask task = tasks.get(ids.get(i).toString().trim());
                    if (m.getType() == 248) {
                        task.setPaused(false);
                    } else {
                        task.getProperty().setProperty("task_group", json.getString("taskGroupName"));
                    }
                }
            } else {
                String group = json.getString("taskGroupName");
                String newGroup = json.getString("newTaskGroupName");
                int count = 0;
                for (ScheduledTask task : tasks.list()) {
                    if (group.equals(task.getProperty().getProperty("task_group", "/"))) {
                        count++;
                        if (m.getType() == 244) {
                            SortProperties copy = new SortProperties();
                            copy.putAll(task.getProperty());
                            copy.setProperty("task_group", newGroup);
                            tasks.register(copy, task.getExportProperty(), tasks.server(task.getTaskId()));
                        } else {
                            task.getProperty().setProperty("task_group", newGroup);
                        }
                    }
                }
                if (count == 0) {
                    throw new SchedulerException("No task in the group : " + group);
                }
            }
        }
        OZSCHDResponseWebConsoleTask r = new OZSCHDResponseWebConsoleTask();
        r.setJsonString(reply.toString());
        return r;
    }

    /** The task's results between the two dates (timestamps, of which the date is used) as CSV. */
    private static byte[] resultsCsv(String startDate, String endDate, String taskId) throws IOException {
        StringBuilder csv = new StringBuilder("TaskID,TaskName,TaskGroup,CompletedTime,IsSuccessful,ExportFileList,ErrorMsg\r\n");
        for (TaskResult r : StandInTasks.results(0, day(startDate), day(endDate), taskId)) {
            for (String field : new String[]{r.taskID, r.taskName, r.taskGroupName, r.completedTime,
                    String.valueOf(r.isSuccessful), r.exportFileList, r.errorMessage}) {
                csv.append('"').append(String.valueOf(field).replace("\"", "\"\"")).append("\",");
            }
            csv.setCharAt(csv.length() - 1, '\r');
            csv.append('\n');
        }
        return csv.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String day(String timestamp) {
        return timestamp.length() > 10 ? timestamp.substring(0, 10) : timestamp;
    }

    private static byte[] readFile(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("File not found : " + file.getName());
        }
        return Files.readAllBytes(file.toPath());
    }

    /** The ODI files (*.odi) of the category under the repository root; id, when given, picks one. */
    private OZSCHDResponseTaskInfo odiList(OZSCHDRequestTaskInfo m) throws IOException {
        String root = PropertiesManager.getRepositoryRootDir();
        String category = m.getCategoryName() == null ? "/" : m.getCategoryName();
        StringUtil.validatePath(root, category);
        File[] files = new File(root, category).listFiles((dir, name) -> name.toLowerCase().endsWith(".odi")
                && (StringUtil.isEmpty(m.getItemName()) || name.equals(m.getItemName())));
        ODIInfo[] list = new ODIInfo[files == null ? 0 : files.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = new ODIInfo(files[i].getName(), category, m.getGroupName());
        }
        OZSCHDResponseTaskInfo r = new OZSCHDResponseTaskInfo();
        r.setODIList(list);
        return r;
    }

    private synchronized OZSCHDResponseTaskHoliday holiday(OZSCHDRequestTaskHoliday m) throws Exception {
        OZSCHDResponseTaskHoliday r = new OZSCHDResponseTaskHoliday();
        switch (m.getType()) {
            case 61:
                r.setTaskHolidayInfoList(copy(holidays));
                break;
            case 62:
                r.setTaskHolidayGroupInfoList(copy(holidayGroups));
                break;
            case 71:
                put(holidays, null, m.getTaskHolidayInfo().getName(), m.getTaskHolidayInfo());
                break;
            case 72:
                put(holidays, m.getInfoName(), m.getTaskHolidayInfo().getName(), m.getTaskHolidayInfo());
                break;
            case 73:
                for (String name : m.getInfoNames()) {
                    remove(holidays, name);
                }
                break;
            case 74:
                put(holidayGroups, null, m.getTaskHolidayGroupInfo().getName(), m.getTaskHolidayGroupInfo());
                break;
            case 75:
                put(holidayGroups, m.getInfoName(), m.getTaskHolidayGroupInfo().getName(), m.getTaskHolidayGroupInfo());
                break;
            case 76:
                remove(holidayGroups, m.getInfoName());
                break;
            default:
                saveHolidays();
        }
        return r;
    }

    private static OZMap copy(OZMap map) {
        OZMap copy = new OZMap();
        copy.putAll(map);
        return copy;
    }

    /** Adds (oldName null) or replaces the entry oldName by the one named name. */
    private static void put(OZMap map, String oldName, String name, Object info) throws SchedulerException {
        if (oldName != null) {
            remove(map, oldName);
        }
        if (map.containsKey(name)) {
            throw new SchedulerException("Already exists : " + name);
        }
        map.put(name, info);
    }

    private static void remove(OZMap map, String name) throws SchedulerException {
        if (map.remove(name) == null) {
            throw new SchedulerException("No such holiday : " + name);
        }
    }

    private static File getHolidayFile() {
        return new File(PropertiesManager.getProperty("HolidayFile", "holiday.properties"));
    }

    /** The holiday file holds holiday.NAME=date,date,... and group.NAME=holiday,holiday,... lines. */
    private void saveHolidays() throws IOException {
        SortProperties sp = new SortProperties();
        for (Object o : holidays.values()) {
            TaskHolidayInfo h = (TaskHolidayInfo) o;
            sp.setProperty("holiday." + h.getName(), String.join(",", h.getDates()));
        }
        for (Object o : holidayGroups.values()) {
            TaskHolidayGroupInfo g = (TaskHolidayGroupInfo) o;
            sp.setProperty("group." + g.getName(), String.join(",", g.getHolidayNames()));
        }
        OutputStream out = new FileOutputStream(getHolidayFile());
        try {
            sp.store(out, null);
        } finally {
            out.close();
        }
    }

    private void loadHolidays() throws IOException {
        File file = getHolidayFile();
        if (!file.exists()) {
            return;
        }
        SortProperties sp = new SortProperties();
        InputStream in = new FileInputStream(file);
        try {
            sp.load(in);
        } finally {
            in.close();
        }
        for (Map.Entry<Object, Object> e : sp.entrySet()) {
            String key = (String) e.getKey();
            String[] values = ((String) e.getValue()).isEmpty() ? new String[0] : ((String) e.getValue()).split(",");
            if (key.startsWith("holiday.")) {
                TaskHolidayInfo h = new TaskHolidayInfo(key.substring(8));
                h.getDates().addAll(Arrays.asList(values));
                holidays.put(h.getName(), h);
            } else if (key.startsWith("group.")) {
                TaskHolidayGroupInfo g = new TaskHolidayGroupInfo(key.substring(6));
                g.getHolidayNames().addAll(Arrays.asList(values));
                holidayGroups.put(g.getName(), g);
            }
        }
    }

    private String status() {
        return "tasks=" + tasks.list().length + ", waiting=" + tasks.waitCount() + ", uptime="
                + (System.currentTimeMillis() - started) / 1000 + "s, heap used="
                + ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() / 1024 + "KB";
    }

    private static String threadDump() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            sb.append('"').append(e.getKey().getName()).append("\" ").append(e.getKey().getState()).append('\n');
            for (StackTraceElement el : e.getValue()) {
                sb.append("\tat ").append(el).append('\n');
            }
        }
        return sb.toString();
    }

    /** Sends each log record, one UTF string, on the connection until the client closes it. */
    private static void streamLog(OZDataInputStream in, OZDataOutputStream out) throws IOException {
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected synchronized void append(LoggingEvent event) {
                try {
                    out.writeUTF(getLayout().format(event));
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }

            public void close() {
                closed = true;
            }

            public boolean requiresLayout() {
                return true;
            }
        };
        appender.setLayout(new PatternLayout("%d %-5p [%c] %m"));
        Logger.getRootLogger().addAppender(appender);
        try {
            while (in.read() != -1) {
                // the client sends nothing; a read returns when it closes the connection
            }
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
    }
}
