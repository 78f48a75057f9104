/*
 * Exercises the web console over real HTTP. Each test gets a fresh StandInFixture plus two Jetty
 * servers on free ports. One hosts WebConsoleServlet, which reaches the scheduler at the address
 * and port named in each request. The other hosts SchedulerConsoleServlet, which the tests see
 * acting on the fixture's settings and folders. The console helper sends under
 * /v1/config/scheduler/task and the scheduler helper under /console, and answers are parsed as
 * JSON whose status or errorCode the tests compare. Tasks are registered and read back through
 * OutterAPI to see each handler's effect.
 */
package oz.webconsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.scheduler.SchedulerException;
import oz.scheduler.ScheduledTask;
import oz.scheduler.standin.SchedulerConsoleServlet;
import oz.scheduler.standin.StandInFixture;
import oz.util.SortProperties;

/** The web console's handlers, and the scheduler's console handlers, as a browser calls them. */
class WebConsoleTest {

    @TempDir
    Path dir;

    private StandInFixture fixture;
    private Server webConsole;
    private Server schedulerConsole;
    private final HttpClient http = HttpClient.newHttpClient();

    @BeforeEach
    void start() throws Exception {
        fixture = new StandInFixture(dir);
        webConsole = WebConsoleServer.start(0, new WebConsoleServlet());
        schedulerConsole = WebConsoleServer.start(0, new SchedulerConsoleServlet());
    }

    @AfterEach
    void stop() throws Exception {
        webConsole.stop();
        schedulerConsole.stop();
        fixture.standIn.stop();
    }

    private HttpResponse<String> send(Server server, String method, String path, String body) throws Exception {
        URI uri = URI.create("http://127.0.0.1:" + WebConsoleServer.getPort(server) + path);
        // A null body sends no body, as the GET requests need.
        HttpRequest.BodyPublisher publisher = body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);
        return http.send(HttpRequest.newBuilder(uri).method(method, publisher).build(), HttpResponse.BodyHandlers.ofString());
    }

    private JSONObject console(String method, String path, JSONObject body) throws Exception {
        // Adds ip and port to the caller's JSONObject itself, so an object reused for a later call
        // still carries them.
        return new JSONObject(send(webConsole, method, "/v1/config/scheduler/task" + path,
                body.put("ip", "127.0.0.1").put("port", fixture.standIn.getPort()).toString()).body());
    }

    private JSONObject scheduler(String method, String path, JSONObject body) throws Exception {
        return new JSONObject(send(schedulerConsole, method, "/console" + path, body == null ? null : body.toString()).body());
    }

    /**
     * Without runNow, the start time lies far ahead so the task stays registered and unrun during
     * the test. With it, no start time is set and the task runs at once.
     */
    private String register(String group, boolean runNow) throws Exception {
        SortProperties task = new SortProperties();
        task.setProperty("task_name", "t");
        task.setProperty("task_group", group);
        if (!runNow) {
            task.setProperty("start_time", "2999-01-01 00:00:00");
        }
        return fixture.api.setTaskInfo(fixture.admin, task, null);
    }

    /**
     * Returns null when no listed task has the id.
     */
    private String group(String id) throws SchedulerException {
        for (ScheduledTask task : fixture.api.getTaskInfoList(fixture.admin)) {
            if (task.getTaskId().equals(id)) {
                return task.getProperty().getProperty("task_group");
            }
        }
        return null;
    }

    @Test
    void taskResultInfoAndCsvDownload() throws Exception {
        String id = register("/", true);
        // A SchedulerException counts as not ready yet. It must be caught inside because
        // BooleanSupplier cannot throw checked exceptions.
        StandInFixture.waitUntil(() -> {
            try {
                return fixture.api.getTaskResultList(fixture.admin, "", "", id).length > 0;
            } catch (SchedulerException e) {
                return false;
            }
        });
        // The first ten characters of completedTime give the day. Both sDate and eDate are that
        // day's midnight, yet the task that finished later that day is still found.
        String today = fixture.api.getTaskResultList(fixture.admin, "", "", id)[0].completedTime.substring(0, 10);
        String query = "?ip=127.0.0.1&port=" + fixture.standIn.getPort() + "&sDate=" + today + "T00:00:00.000Z&eDate="
                + today + "T00:00:00.000Z&taskID=" + id;
        JSONObject info = new JSONObject(send(webConsole, "GET", "/v1/config/scheduler/task/result" + query, null).body());
        assertEquals(200, info.getInt("status"));
        assertEquals(id, info.getJSONArray("result").getJSONObject(0).getString("taskID"));

        // The same path with POST and type csv answers as a file download, with the space in the
        // file name percent-encoded in Content-Disposition.
        HttpResponse<String> csv = send(webConsole, "POST", "/v1/config/scheduler/task/result",
                new JSONObject().put("ip", "127.0.0.1").put("port", fixture.standIn.getPort()).put("sDate", today + "T00:00:00.000Z")
                        .put("eDate", today + "T00:00:00.000Z").put("taskID", id).put("fileName", "result list.csv").put("type", "csv").toString());
        assertTrue(csv.headers().firstValue("Content-Type").get().startsWith("text/csv"));
        assertTrue(csv.headers().firstValue("Content-Disposition").get().contains("result%20list.csv"));
        assertTrue(csv.body().startsWith("TaskID,TaskName"));
        assertTrue(csv.body().contains("\"" + id + "\",\"t\""));
    }

    @Test
    void resumeAndMoveTasksToAGroup() throws Exception {
        String id = register("/", false);
        // The task is paused through the API so the console's resume has something to undo.
        fixture.api.setTaskPause(fixture.admin, id);
        assertEquals(200, console("POST", "/resume", new JSONObject().put("taskIDs", new String[]{id})).getInt("status"));
        // Index 0 works because this fixture's scheduler holds only this one task.
        assertFalse(fixture.api.getTaskInfoList(fixture.admin)[0].isPaused());

        // taskIDs is a single string here, while resume took an array.
        assertEquals(200, console("PUT", "/transfer", new JSONObject().put("taskGroupName", "sales").put("taskIDs", id)).getInt("status"));
        assertEquals("sales", group(id));
    }

    @Test
    void duplicateAndTransferATaskGroup() throws Exception {
        String id = register("sales", false);
        JSONObject names = new JSONObject().put("taskGroupName", "sales").put("newTaskGroupName", "copy");
        assertEquals(200, console("PUT", "/group/duplicate", names).getInt("status"));
        // Duplicating adds a second task, so two are listed.
        assertEquals(2, fixture.api.getTaskInfoList(fixture.admin).length);

        names = new JSONObject().put("taskGroupName", "sales").put("newTaskGroupName", "archive");
        assertEquals(200, console("PUT", "/group/transfer", names).getInt("status"));
        assertEquals("archive", group(id));
        // Once sales has no tasks left, transferring it again answers status 500 with the
        // handler's error code.
        JSONObject none = console("PUT", "/group/transfer", names);
        assertEquals(500, none.getInt("status"));
        assertEquals(1040805, none.getInt("errorCode"));
    }

    @Test
    void missingRequiredParameterIsAnsweredWithTheHandlersErrorJson() throws Exception {
        // Leaving out taskIDs answers status 500 with an error code and a message naming the
        // missing parameter. The GET to port 1, where no scheduler runs, gets a different code.
        JSONObject error = console("PUT", "/transfer", new JSONObject().put("taskGroupName", "sales"));
        assertEquals(500, error.getInt("status"));
        assertEquals(1040604, error.getInt("errorCode"));
        assertTrue(error.getString("message").contains("taskIDs"));

        JSONObject info = new JSONObject(send(webConsole, "GET", "/v1/config/scheduler/task/result?ip=127.0.0.1&port=1", null).body());
        assertEquals(1041001, info.getInt("errorCode"));
    }

    @Test
    void logAndMonitorLogSettingsOverHttp() throws Exception {
        // The fixture's log.properties set Priority=INFO, so that is read first; after the POST, a
        // GET reads WARN.
        assertEquals("INFO", scheduler("GET", "/log", null).getString("Priority"));
        assertEquals(200, scheduler("POST", "/log", new JSONObject().put("Priority", "WARN")).getInt("status"));
        assertEquals("WARN", scheduler("GET", "/log", null).getString("Priority"));

        // MONITOR.point is a comma list. The GET answer turns Active into a boolean and gives each
        // point a flag: true for the listed REQ, false for the unlisted EXE.
        JSONObject monitor = new JSONObject().put("MONITOR.Active", "true").put("MONITOR.point", "REQ,END");
        assertEquals(200, scheduler("POST", "/monitorlog", monitor).getInt("status"));
        JSONObject read = scheduler("GET", "/monitorlog", null);
        assertEquals(true, read.get("MONITOR.Active"));
        assertEquals(true, read.get("REQ"));
        assertEquals(false, read.get("EXE"));
    }

    @Test
    void categoryDirectoriesAndTheirTree() throws Exception {
        Files.createDirectories(dir.resolve("repository"));
        JSONObject create = new JSONObject().put("parent", "/").put("cname", "sales").put("type", "export");
        assertEquals(200, scheduler("POST", "/file/category", create).getInt("status"));
        // create is reused: this call nests 2026 under /sales, and sending the same body again
        // gets an error code instead of status 200.
        assertEquals(200, scheduler("POST", "/file/category", create.put("parent", "/sales").put("cname", "2026")).getInt("status"));
        assertEquals(1041305, scheduler("POST", "/file/category", create).getInt("errorCode"));

        JSONObject list = scheduler("GET", "/file/category?parent=/&type=export", null);
        assertEquals("/sales", list.getJSONArray("result").getJSONObject(0).getString("name"));
        assertEquals("/", list.getJSONArray("result").getJSONObject(0).getString("pID"));

        // The tree holds the root plus both levels, three entries, with /sales/2026 last and its
        // parent as pID.
        JSONObject tree = scheduler("GET", "/file/categorytree?parent=/&type=export", null);
        assertEquals(3, tree.getJSONArray("result").length());
        assertEquals("/sales/2026", tree.getJSONArray("result").getJSONObject(2).getString("id"));
        assertEquals("/sales", tree.getJSONArray("result").getJSONObject(2).getString("pID"));

        JSONObject delete = new JSONObject().put("parent", "/").put("name", "sales").put("type", "export");
        // Deleting /sales succeeds even though it holds 2026, and a second delete gets an error
        // code. A parent that climbs above the root with .. is answered with another code.
        assertEquals(200, scheduler("DELETE", "/file/category", delete).getInt("status"));
        assertEquals(1041306, scheduler("DELETE", "/file/category", delete).getInt("errorCode"));
        assertEquals(1041301, scheduler("GET", "/file/category?parent=/../..&type=export", null).getInt("errorCode"));
    }

    @Test
    void publishedFilesListAndDelete() throws Exception {
        Files.createDirectories(dir.resolve("repository/out"));
        Files.write(dir.resolve("repository/out/a.pdf"), new byte[]{1, 2, 3});
        // Names are relative to the parent with a leading slash, and fileSize counts bytes: three
        // here.
        JSONObject list = scheduler("GET", "/file/published?parent=/out", null);
        assertEquals("/a.pdf", list.getJSONArray("result").getJSONObject(0).getString("name"));
        assertEquals(3, list.getJSONArray("result").getJSONObject(0).getInt("fileSize"));

        JSONObject delete = new JSONObject().put("parent", "/out").put("fileName", new String[]{"a.pdf"});
        assertEquals(200, scheduler("DELETE", "/file/published", delete).getInt("status"));
        assertFalse(Files.exists(dir.resolve("repository/out/a.pdf")));
        assertEquals(1041103, scheduler("DELETE", "/file/published", delete).getInt("errorCode"));
    }

    @Test
    void fileDownloadStreamsTheResolvedFile() throws Exception {
        Files.createDirectories(dir.resolve("external/tools"));
        Files.writeString(dir.resolve("external/tools/run.sh"), "echo hi");
        JSONObject file = new JSONObject().put("parent", "/tools").put("fileName", "run.sh").put("type", "external");
        // With type external, the parent resolves under ExternalProgramDir (dir/external). The
        // answer body is the file's bytes, not JSON, while a missing file is answered with a JSON
        // error.
        HttpResponse<String> download = send(schedulerConsole, "POST", "/console/file/download", file.toString());
        assertEquals("echo hi", download.body());

        JSONObject missing = new JSONObject(send(schedulerConsole, "POST", "/console/file/download",
                file.put("fileName", "none.sh").toString()).body());
        assertEquals(1041102, missing.getInt("errorCode"));
    }
}
