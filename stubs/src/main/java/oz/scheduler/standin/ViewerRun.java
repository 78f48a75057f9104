/*
 * Part of the scheduler server stand-in (the scheduler server is not part of this project): one run
 * of the viewer executable for a task or an export/print "now" request. The run goes through the
 * scheduler-side launchers (003_runtime TaskExportViewer, TaskExcuteViewer), which start the viewer
 * named by the ViewerType/ViewerDir settings (stubs/viewer/ozcViewer.exe stands in for it) and read
 * the result blocks it prints.
 */
package oz.scheduler.standin;

import com.forcs.log4oz.OZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import oz.framework.log.OZLogManager;
import oz.runtime.TaskExcuteViewer;
import oz.runtime.TaskExportViewer;
import oz.scheduler.DirectExportResult;
import oz.scheduler.DirectPrintResult;
import oz.scheduler.ResourceThrottle;
import oz.scheduler.SchedulerException;
import oz.scheduler.ServerInfo;
import oz.scheduler.cp.message.OZSCHDMessage;
import oz.scheduler.cp.message.OZSCHDRequestControl;
import oz.scheduler.cp.message.OZSCHDResponseControl;
import oz.scheduler.main.PropertiesManager;
import oz.util.SortProperties;
import oz.util.StringUtil;

/**
 * Settings (PropertiesManager): ExportDir (export: each run exports into a folder of its own
 * there), ViewerRunDir (run: the parameter files, one per run, named after the run), ViewerLimit
 * (2: viewers running at the same time; more runs wait), and the launchers' ViewerType, ViewerDir
 * and ViewerTimeout.
 * <p>
 * The parameter file holds the viewer's parameters (key=value items joined by ^OZSEP^): the report
 * and its parameters from the task properties (report_name in category_name, parameter_count,
 * parameter_name_i/parameter_value_i: a name "odi.param" is a parameter of that data definition,
 * others are report parameters; pdf_output_check/pdf_output_name) or from the export properties'
 * connection.reportName ("category//form"), the report server from the request's server info, the
 * export properties as given (a print run's print.filename, the PostScript file where it prints to
 * a file, is the report's name with .ps in the run's folder unless they give one), then the run's
 * own: viewer.mode, silent export into the run's folder
 * with the export's result block for the launcher (export.notify) and the silent preset of
 * OZReportAPI.runToServer.
 */
class ViewerRun {

    private static final String SEPARATOR = "^OZSEP^";
    private static final AtomicInteger RUNS = new AtomicInteger();
    private static ResourceThrottle throttle;

    /** the run prints the report instead of exporting it */
    final boolean print;
    /** the folder the run exports into */
    final File folder;
    final String id;

    boolean successful;
    String errorMessage = "";
    /** the exported files as the viewer reported them */
    final List<String> files = new ArrayList<String>();
    int pageCount;
    String printerName = "";
    long startTime;
    long endTime;

    private ViewerRun(String name, boolean print, File folder) {
        this.id = name + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "-" + RUNS.incrementAndGet();
        this.print = print;
        this.folder = folder != null ? folder : new File(PropertiesManager.getProperty("ExportDir", "export"), id);
    }

    /**
     * Runs the viewer for the report of task and export (the task and export properties of a task
     * or request) and returns the run with its outcome; name starts the run's id, folder (null: a
     * new one under ExportDir) is where it exports. A run that cannot be started is a failed run.
     */
    static ViewerRun run(String name, SortProperties task, SortProperties export, ServerInfo server, boolean print, File folder) {
        ViewerRun run = new ViewerRun(name, print || "print".equals(export.getProperty("viewer.mode")), folder);
        OZLog log = OZLogManager.getLogger("oz.scheduler.standin.ViewerRun");
        run.startTime = System.currentTimeMillis();
        try {
            run.folder.mkdirs();
            File dir = new File(PropertiesManager.getProperty("ViewerRunDir", "run"));
            dir.mkdirs();
            File file = new File(dir, run.id + ".ozs").getAbsoluteFile();
            run.write(file, task, export, server);
            ResourceThrottle limit = throttle();
            limit.acquire();
            Hashtable<String, String> result;
            try {
                String report = reportName(task, export);
                result = run.print ? new TaskExcuteViewer().exec(log, file.getPath(), "ozc", report, 0)
                        : new TaskExportViewer().exec(log, file.getPath(), "ozc", report, 0);
            } finally {
                limit.release();
            }
            run.read(result);
        } catch (IOException e) {
            run.errorMessage = "The viewer run could not be prepared: " + e;
        }
        run.endTime = System.currentTimeMillis();
        if (folder == null && !run.successful) {
            run.folder.delete(); // its own folder, when the run left nothing in it
        }
        log.info("Viewer run " + run.id + (run.successful ? " ended: " + run.fileList() : " failed: " + run.errorMessage));
        return run;
    }

    private static synchronized ResourceThrottle throttle() {
        if (throttle == null) {
            throttle = new ResourceThrottle(Math.max(1, StringUtil.toInt(PropertiesManager.getProperty("ViewerLimit", "2"), 2)));
        }
        return throttle;
    }

    /**
     * The category and form name of the report: report_name in category_name of the task
     * properties, else the export properties' connection.reportName ("category//form", the form
     * then being "/form", as OutterAPI.directExportResult splits it).
     */
    static String[] form(SortProperties task, SortProperties export) {
        String form = task.getProperty("report_name", "");
        String category = task.getProperty("category_name", "/");
        if (form.length() == 0) {
            form = export.getProperty("connection.reportName", "");
            int i = form.indexOf("//");
            category = i < 0 ? "/" : form.substring(0, i);
            form = form.substring(i + 1);
        }
        return new String[]{category, form};
    }

    /** The report for the viewer: "/category/form". */
    static String reportName(SortProperties task, SortProperties export) {
        String[] form = form(task, export);
        return ("/" + form[0] + "/" + form[1]).replaceAll("/+", "/");
    }

    private void write(File file, SortProperties task, SortProperties export, ServerInfo server) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("connection.reportname", reportName(task, export));
        if (server != null && !StringUtil.isEmpty(server.getIP())) {
            p.put("connection.server", server.getIP());
            if (server.getPortNo() > 0) {
                p.put("connection.port", String.valueOf(server.getPortNo()));
            }
        }
        List<String> args = new ArrayList<String>();
        Map<String, List<String>> odi = new LinkedHashMap<String, List<String>>();
        int count = StringUtil.toInt(task.getProperty("parameter_count", "0"), 0);
        for (int i = 1; i <= count; i++) {
            String name = task.getProperty("parameter_name_" + i, "");
            String value = task.getProperty("parameter_value_" + i, "");
            int dot = name.indexOf('.');
            if (dot > 0) {
                odi.computeIfAbsent(name.substring(0, dot), k -> new ArrayList<String>()).add(name.substring(dot + 1) + "=" + value);
            } else if (name.length() > 0) {
                args.add(name + "=" + value);
            }
        }
        putArgs(p, "connection.", args);
        if (!odi.isEmpty()) {
            p.put("odi.odinames", String.join(",", odi.keySet()));
        }
        for (Map.Entry<String, List<String>> e : odi.entrySet()) {
            putArgs(p, "odi." + e.getKey() + ".", e.getValue());
        }
        if ("check".equals(task.getProperty("pdf_output_check", ""))) {
            p.put("export.format", "pdf");
            if (task.getProperty("pdf_output_name", "").length() > 0) {
                p.put("pdf.filename", task.getProperty("pdf_output_name"));
            }
        }
        if (print) {
            // where the machine has no printer (or print.printtofile) the viewer prints PostScript into this file
            String form = new File(form(task, export)[1]).getName();
            p.put("print.filename", new File(folder, form.replaceFirst("\\.[^.]*$", "") + ".ps").getAbsolutePath());
        }
        for (String key : export.stringPropertyNames()) {
            if (!key.equals("connection.reportName")) {
                p.put(key, export.getProperty(key));
            }
        }
        p.put("viewer.mode", print ? "print" : "export");
        p.put("export.mode", "silent");
        p.put("export.confirmsave", "false");
        p.put("export.notify", "true");
        p.put("export.path", folder.getAbsolutePath());
        for (String key : new String[]{"viewer.useprogressbar", "viewer.showerrormessage", "export.useprogressbar",
                "print.useprogressbar", "viewer.isframe", "viewer.allowmultiframe", "mail.showbodyeditor"}) {
            p.put(key, "false");
        }
        StringBuilder text = new StringBuilder("\uFEFF");
        for (Map.Entry<String, String> e : p.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append(SEPARATOR);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static void putArgs(Map<String, String> p, String prefix, List<String> args) {
        if (args.isEmpty()) {
            return;
        }
        p.put(prefix + "pcount", String.valueOf(args.size()));
        for (int i = 0; i < args.size(); i++) {
            p.put(prefix + "args" + (i + 1), args.get(i));
        }
    }

    /** Takes the outcome from the launcher's table. */
    private void read(Hashtable<String, String> result) {
        String trace = result.get("logTrace");
        String names = result.get("exportFileNames");
        for (String name : (names == null ? "" : names).split("\\|")) {
            if (name.length() > 0) {
                files.add(name);
            }
        }
        pageCount = StringUtil.toInt(result.get("pageCount"), 0);
        printerName = result.get("printerName");
        boolean timedOut = "true".equals(result.get("isTimeout"));
        successful = !timedOut && (print ? "true".equals(result.get("result")) : !files.isEmpty());
        if (timedOut) {
            errorMessage = "The viewer did not finish within " + PropertiesManager.getViewerTimeout()
                    + " minute(s) (ViewerTimeout) and was stopped.";
        } else if (!successful) {
            errorMessage = appErrors(trace);
            if (errorMessage.length() == 0) {
                errorMessage = StringUtil.isEmpty(trace)
                        ? "The viewer printed nothing: it did not start or stopped before its first result (ViewerType "
                                + PropertiesManager.getViewerType() + ", ViewerDir " + PropertiesManager.getViewerDir() + ")."
                        : print ? "The viewer reported no finished print." : "The viewer exported nothing.";
            }
        }
    }

    /** The texts of the viewer's error blocks in the launcher's trace (its lines joined). */
    private static String appErrors(String trace) {
        StringBuilder text = new StringBuilder();
        int from = trace == null ? -1 : trace.indexOf("<oz app error>");
        while (from >= 0) {
            int to = trace.indexOf("</oz app error>", from);
            if (to < 0) {
                to = trace.length();
            }
            text.append(text.length() > 0 ? "\n" : "").append(trace, from + "<oz app error>".length(), to);
            from = trace.indexOf("<oz app error>", to);
        }
        return text.toString();
    }

    /** The exported files, each followed by "|". */
    String fileList() {
        StringBuilder list = new StringBuilder();
        for (String name : files) {
            list.append(name).append('|');
        }
        return list.toString();
    }

    private File file(String name) {
        File f = new File(name);
        return f.isAbsolute() ? f : new File(folder, name);
    }

    /**
     * The answer to an export or print "now" request (32, 33, 40 makePDF/export, 47 print: the
     * result; 81, 95 the export result; 82 the print result; 98 the exported files' bytes by name;
     * 136 their paths by name, exported into the request's local temp path).
     */
    static OZSCHDMessage answer(OZSCHDRequestControl m) throws Exception {
        int type = m.getType();
        File folder = type == 136 && !StringUtil.isEmpty(m.getLocalTempPath()) ? new File(m.getLocalTempPath()) : null;
        SortProperties task = m.getProperty() == null ? new SortProperties() : m.getProperty();
        SortProperties export = m.getExportProperty() == null ? new SortProperties() : m.getExportProperty();
        ViewerRun run = run("now", task, export, m.getServerInfo(), type == 47 || type == 82, folder);
        OZSCHDResponseControl r = new OZSCHDResponseControl();
        String[] form = form(task, export);
        if (type == 81 || type == 95) {
            DirectExportResult d = new DirectExportResult();
            d.taskID = "";
            d.taskName = task.getProperty("task_name", "");
            d.taskGroupName = task.getProperty("task_group", "/");
            d.formName = form[1];
            d.formCategoryName = form[0];
            d.isSuccessful = run.successful;
            d.errorMessage = run.errorMessage;
            d.exportFileList = run.fileList();
            d.executeTime = String.valueOf((run.endTime - run.startTime) / 1000);
            d.pageCount = run.pageCount;
            d.setCompletedTimeConvert(run.endTime);
            r.setDirectExportResult(d);
        } else if (type == 82) {
            DirectPrintResult d = new DirectPrintResult();
            d.taskID = "";
            d.formName = form[1];
            d.isSuccessful = run.successful;
            d.errorMessage = run.errorMessage;
            d.printerName = run.printerName;
            d.pageCount = run.pageCount;
            r.setDirectPrintResult(d);
        } else if (type == 98 || type == 136) {
            Hashtable<String, Object> table = new Hashtable<String, Object>();
            try {
                if (!run.successful) {
                    throw new SchedulerException(run.errorMessage);
                }
                for (String name : run.files) {
                    File f = run.file(name);
                    table.put(f.getName(), type == 98 ? Files.readAllBytes(f.toPath()) : f.getPath());
                }
            } finally {
                if (type == 98) {
                    delete(run.folder);
                }
            }
            r.setDirectExportByteArray(table);
        } else {
            r.setResult(run.successful);
        }
        return r;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
