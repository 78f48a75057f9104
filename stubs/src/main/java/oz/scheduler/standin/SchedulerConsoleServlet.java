/*
 * Part of the scheduler server stand-in (the scheduler server is not part of this project): the
 * console dispatcher that the scheduler serves over HTTP. It hands each request to the project's
 * own scheduler-side console handlers and writes their JSON; a download streams the resolved file.
 */
package oz.scheduler.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

import oz.scheduler.console.LogConfig;
import oz.scheduler.console.MonitorLogConfig;
import oz.scheduler.console.file.CategoryDirectory;
import oz.scheduler.console.file.CategoryTree;
import oz.scheduler.console.file.FileDownload;
import oz.scheduler.console.file.PublishedFile;
import oz.webconsole.util.HttpUtil;

/**
 * Paths: /console/log and /console/monitorlog (GET the settings, POST a JSON body to save them);
 * /console/file/category (GET ?parent=&amp;type= lists, POST creates, DELETE deletes, with a JSON
 * body); /console/file/categorytree (GET ?parent=&amp;type=); /console/file/published (GET ?parent=
 * lists, DELETE deletes); /console/file/download (POST a JSON body: the file, or the error JSON).
 */
public class SchedulerConsoleServlet extends HttpServlet {

    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = String.valueOf(request.getPathInfo());
        String method = request.getMethod();
        String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String parent = request.getParameter("parent");
        String type = request.getParameter("type");
        JSONObject json = null;
        if (path.equals("/console/log")) {
            json = method.equals("POST") ? new LogConfig().saveLogConfig(body) : new LogConfig().getLogConfig();
        } else if (path.equals("/console/monitorlog")) {
            json = method.equals("POST") ? new MonitorLogConfig().saveMonitorLogConfig(body)
                    : new MonitorLogConfig().getMonitorLogConfig();
        } else if (path.equals("/console/file/category")) {
            CategoryDirectory handler = new CategoryDirectory();
            json = method.equals("POST") ? handler.createDirectory(body)
                    : method.equals("DELETE") ? handler.deleteDirectory(body) : handler.listDirectories(parent, type);
        } else if (path.equals("/console/file/categorytree")) {
            json = new CategoryTree().listTree(parent, type);
        } else if (path.equals("/console/file/published")) {
            json = method.equals("DELETE") ? new PublishedFile().deleteFiles(body) : new PublishedFile().listFiles(parent);
        } else if (path.equals("/console/file/download")) {
            Hashtable resolved = new FileDownload().resolveFile(body);
            if ("true".equals(resolved.get("result"))) {
                File file = new File((String) resolved.get("fileName"));
                response.setContentType("application/octet-stream");
                response.setHeader("Content-Disposition", "attachment; filename=\"" + HttpUtil.encodeFileName(file.getName()) + "\"");
                Files.copy(file.toPath(), response.getOutputStream());
                return;
            }
            json = new JSONObject().put("status", 500).put("message", resolved.get("errMsg"))
                    .put("errorCode", Integer.parseInt((String) resolved.get("errorCode")));
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("application/json; charset=UTF-8");
        response.getOutputStream().write(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
