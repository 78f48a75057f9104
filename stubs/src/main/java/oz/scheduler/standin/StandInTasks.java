/*
 * Part of the scheduler server stand-in (the scheduler server is not part of this project): the
 * registered tasks, their runs and the result log the runs are recorded in.
 */
package oz.scheduler.standin;

import com.forcs.log4oz.OZLog;
import com.forcs.log4oz.OZRollingFileAppender;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oz.framework.log.OZLogManager;
import oz.scheduler.ScheduledTask;
import oz.scheduler.SchedulerException;
import oz.scheduler.ServerInfo;
import oz.scheduler.TaskResult;
import oz.scheduler.main.PropertiesManager;
import oz.util.SortProperties;
import oz.util.StringUtil;

/**
 * Tasks are kept in memory, by id. A task runs once, when it is due: at its start_time
 * ("yyyy-MM-dd HH:mm:ss") or, without one, when it is registered, in a thread of its own: the viewer
 * exports (or prints) its report (ViewerRun). Each run is recorded in the result
 * log (result.log in the ResultLogDir setting, rolled by the ResultLog.* log settings), in records
 * that start with a "#\u001e#\u001e#\u001e" marker line and hold key=value lines.
 */
class StandInTasks {

    static final String MARKER = "#\u001e#\u001e#\u001e";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Map<String, ScheduledTask> tasks = new LinkedHashMap<String, ScheduledTask>();
    private final Map<String, Long> due = new LinkedHashMap<String, Long>();
    private final Map<String, ServerInfo> servers = new LinkedHashMap<String, ServerInfo>();
    private int lastId = 0;
    private OZLog resultLog;

    /**
     * Registers a task; server (may be null) names the report server its runs use. Ids go on after the
     * highest one in the result log, so that a restart does not give a new task the results of an old one.
     */
    synchronized String register(SortProperties property, SortProperties exportProperty, ServerInfo server) throws SchedulerException {
        if (lastId == 0) {
            try {
                for (int i = 0; getResultLogFile(i).exists(); i++) {
                    for (TaskResult r : results(i, "", "", "")) {
                        lastId = Math.max(lastId, StringUtil.toInt(r.taskID));
                    }
                }
            } catch (IOException e) {
                throw new SchedulerException("Cannot read the result log : " + e.getMessage());
            }
        }
        String id = String.valueOf(++lastId);
        long when = System.currentTimeMillis();
        String start = property.getProperty("start_time", "");
        if (start.length() > 0) {
            try {
                when = new SimpleDateFormat(TIME).parse(start).getTime();
            } catch (ParseException e) {
                throw new SchedulerException("Invalid start_time : " + start);
            }
        }
        tasks.put(id, new ScheduledTask(id, property, exportProperty == null ? new SortProperties() : exportProperty));
        due.put(id, Long.valueOf(when));
        servers.put(id, server);
        return id;
    }

    synchronized ScheduledTask get(String id) throws SchedulerException {
        ScheduledTask task = tasks.get(id);
        if (task == null) {
            throw new SchedulerException("No such task : " + id);
        }
        return task;
    }

    /** The report server the task's runs use (null when none was named). */
    synchronized ServerInfo server(String id) {
        return servers.get(id);
    }

    synchronized ScheduledTask[] list() {
        return tasks.values().toArray(new ScheduledTask[0]);
    }

    synchronized void remove(String id) throws SchedulerException {
        get(id);
        tasks.remove(id);
        due.remove(id);
        servers.remove(id);
    }

    /** Seconds until the task runs; 0 once it is due or has run. */
    synchronized int waitTime(String id) throws SchedulerException {
        get(id);
        Long when = due.get(id);
        return when == null ? 0 : (int) Math.max(0, (when.longValue() - System.currentTimeMillis()) / 1000);
    }

    /** Tasks that have not run yet. */
    synchronized int waitCount() {
        return due.size();
    }

    /** Runs the tasks that are due and not paused. */
    void runDue() {
        List<ScheduledTask> ready = new ArrayList<ScheduledTask>();
        synchronized (this) {
            for (ScheduledTask task : tasks.values()) {
                Long when = due.get(task.getTaskId());
                if (when != null && !task.isPaused() && when.longValue() <= System.currentTimeMillis()) {
                    due.remove(task.getTaskId());
                    ready.add(task);
                }
            }
        }
        for (ScheduledTask task : ready) {
            new Thread(() -> record(run(task)), "SchedulerStandIn-task-" + task.getTaskId()).start();
        }
    }

    /** One run of the task: the viewer exports (or prints) the task's report. */
    TaskResult run(ScheduledTask task) {
        TaskResult result = new TaskResult();
        result.taskID = task.getTaskId();
        result.taskName = task.getProperty().getProperty("task_name", "");
        result.taskGroupName = task.getProperty().getProperty("task_group", "/");
        ViewerRun run = ViewerRun.run("task" + task.getTaskId(), task.getProperty(), task.getExportProperty(), server(task.getTaskId()), false, null);
        result.completedTime = new SimpleDateFormat(TIME).format(new Date());
        result.isSuccessful = run.successful;
        result.exportFileList = run.fileList();
        result.errorMessage = run.errorMessage;
        return result;
    }

    static File getResultLogFile(int rollingIndex) {
        String name = "result.log" + (rollingIndex > 0 ? "." + rollingIndex : "");
        return new File(PropertiesManager.getProperty("ResultLogDir", "result"), name);
    }

    synchronized void record(TaskResult r) {
        if (resultLog == null) {
            resultLog = OZLogManager.getLogger("oz.scheduler.standin.TaskResult");
            resultLog.setPriority("INFO");
            resultLog.setAdditivity(false);
            OZRollingFileAppender appender = new OZRollingFileAppender();
            appender.setFile(getResultLogFile(0).getPath());
            appender.setAppend(true);
            appender.setImmediateFlush(true);
            appender.setMaxBackupIndex(PropertiesManager.getMaxResultBackupIndex());
            appender.setMaxFileSize(PropertiesManager.getMaxResultFileSize());
            appender.setLayout("%m%n");
            appender.activateOptions();
            resultLog.addAppender(appender);
        }
        resultLog.info(MARKER + r.taskID + "\r\n" + r.completedTime.substring(0, 10).replace("-", "") + " : " + r.taskName
                + "\r\nTaskID=" + r.taskID + "\r\ntaskName=" + r.taskName + "\r\nTaskGroup=" + r.taskGroupName
                + "\r\nCompletedTime=" + r.completedTime + "\r\nIsSuccessful=" + r.isSuccessful
                + "\r\nExportFileList=" + r.exportFileList + "\r\nErrorMsg=" + r.errorMessage.replace('\n', '\u001f'));
    }

    /**
     * The results of one result log file (0 the current one, n the n-th rolled one) completed
     * between the two dates ("yyyy-MM-dd", inclusive; empty for no bound), of one task (empty for
     * all).
     */
    static TaskResult[] results(int rollingIndex, String startDate, String endDate, String taskId) throws IOException {
        List<TaskResult> list = new ArrayList<TaskResult>();
        File file = getResultLogFile(rollingIndex);
        if (!file.exists()) {
            return new TaskResult[0];
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (String record : text.split(MARKER)) {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            for (String line : record.split("\r?\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    fields.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            String time = fields.get("CompletedTime");
            if (time == null || time.length() < 10) {
                continue;
            }
            String day = time.substring(0, 10);
            if ((!StringUtil.isEmpty(startDate) && day.compareTo(startDate) < 0)
                    || (!StringUtil.isEmpty(endDate) && day.compareTo(endDate) > 0)
                    || (!StringUtil.isEmpty(taskId) && !taskId.equals(fields.get("TaskID")))) {
                continue;
            }
            TaskResult r = new TaskResult();
            r.taskID = fields.get("TaskID");
            r.taskName = fields.get("taskName");
            r.taskGroupName = fields.get("TaskGroup");
            r.completedTime = time;
            r.isSuccessful = "true".equals(fields.get("IsSuccessful"));
            r.exportFileList = fields.get("ExportFileList");
            r.errorMessage = String.valueOf(fields.get("ErrorMsg")).replace('\u001f', '\n');
            list.add(r);
        }
        return list.toArray(new TaskResult[0]);
    }
}
