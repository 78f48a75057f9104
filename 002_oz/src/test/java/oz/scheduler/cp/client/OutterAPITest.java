/*
 * Exercises OutterAPI's calls over a real loopback connection to the StandInFixture's server. Each
 * test builds a fresh fixture rooted in its own temporary folder, takes the client and the admin
 * account from it and stops the server afterwards. The tests cover login and ping, the task
 * lifecycle, due runs and their results, scheduler and log settings, holidays, .ozs files and
 * exports. They check both the values returned and the files written under the folder.
 */
package oz.scheduler.cp.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oz.framework.cp.log.RealTimeLog;
import oz.framework.log.OZLogManager;
import oz.scheduler.DirectExportResult;
import oz.scheduler.ScheduledTask;
import oz.scheduler.SchedulerException;
import oz.scheduler.ServerInfo;
import oz.scheduler.TaskResult;
import oz.scheduler.holiday.TaskHolidayGroupInfo;
import oz.scheduler.holiday.TaskHolidayInfo;
import oz.scheduler.main.PropertiesManager;
import oz.scheduler.standin.StandInFixture;
import oz.util.OZMap;
import oz.util.SortProperties;

/** Each OutterAPI call group against the scheduler stand-in on a free loopback port. */
class OutterAPITest {

    @TempDir
    Path dir;

    /**
     * A new fixture for each test, so no test sees another's tasks, holidays, settings or files.
     */
    private StandInFixture fixture;
    private OutterAPI api;
    private ServerInfo admin;

    @BeforeEach
    void startStandIn() throws Exception {
        fixture = new StandInFixture(dir);
        api = fixture.api;
        admin = fixture.admin;
    }

    @AfterEach
    void stopStandIn() {
        // Runs even after a failed test, so the server's port and threads are released before the
        // temporary folder goes.
        fixture.standIn.stop();
    }

    @Test
    void loginChecksTheSettingsAccountAndPingAnswers() throws Exception {
        assertTrue(api.login(admin));
        ServerInfo wrong = new ServerInfo();
        wrong.setID("admin");
        wrong.setPWD("guess");
        // Same ID as the admin but a different password, so login answers false rather than
        // throwing.
        assertFalse(api.login(wrong));
        assertTrue(api.ping());
        // Nothing is expected to listen on loopback port 1, so ping answers false instead of
        // throwing.
        assertFalse(new OutterAPI("127.0.0.1", 1).ping());
    }

    @Test
    void registeredTaskCanBeReadListedPausedAndRemoved() throws Exception {
        SortProperties task = new SortProperties();
        task.setProperty("task_name", "daily");
        // A start time far ahead keeps the task waiting, so its wait time is positive and it
        // counts as the one waiting task.
        task.setProperty("start_time", "2999-01-01 00:00:00");
        // A null third argument here; the due-run test below passes an empty SortProperties
        // instead.
        String id = api.setTaskInfo(admin, task, null);

        assertEquals("daily", api.getTaskInfo(admin, id)[0].getProperty("task_name"));
        ScheduledTask[] list = api.getTaskInfoList(admin);
        assertEquals(1, list.length);
        assertEquals(id, list[0].getTaskId());
        assertTrue(api.getTaskWaitTime(admin, id) > 0);
        assertEquals(1, api.getTaskWaitCount());
        api.setTaskPause(admin, id);
        assertTrue(api.getTaskInfoList(admin)[0].isPaused());
        api.setTaskResume(admin, id);
        assertFalse(api.getTaskInfoList(admin)[0].isPaused());

        Files.createDirectories(dir.resolve("repository/sales"));
        // An empty file is enough, because only the name in the listing is checked.
        Files.write(dir.resolve("repository/sales/a.odi"), new byte[0]);
        assertEquals("a.odi", api.getODIList(admin, "", "sales", "/")[0].name);

        api.removeTaskInfo(admin, id);
        assertEquals(0, api.getTaskInfoList(admin).length);
        // After removal, a lookup fails with a message that names the id, and the test checks it
        // word for word.
        SchedulerException e = assertThrows(SchedulerException.class, () -> api.getTaskInfo(admin, id));
        assertEquals("No such task : " + id, e.getMessage());
    }

    @Test
    void dueTaskRunLeavesAResultInBothResultListsAndTheResultFile() throws Exception {
        SortProperties task = new SortProperties();
        task.setProperty("task_name", "now");
        // No start time is given, and the run is expected to follow without delay and to end
        // unsuccessfully.
        String id = api.setTaskInfo(admin, task, new SortProperties());
        // A SchedulerException while polling counts as no result yet, not as a failure.
        StandInFixture.waitUntil(() -> {
            try {
                return api.getTaskResultList(admin, "", "", id).length > 0;
            } catch (SchedulerException e) {
                return false;
            }
        });
        TaskResult[] results = api.getTaskResultList(admin, "", "", id);
        assertEquals(1, results.length);
        assertEquals("now", results[0].taskName);
        assertFalse(results[0].isSuccessful);
        // With empty dates the run is listed. A date range in 2000 excludes it, and the last
        // argument keeps it with 0 but drops it with 1.
        assertEquals(1, api.getTaskResultList(admin, "", "", id, 0).length);
        assertEquals(0, api.getTaskResultList(admin, "2000-01-01", "2000-01-02", id).length);
        assertEquals(0, api.getTaskResultList(admin, "", "", id, 1).length);
        assertTrue(new String(api.getTaskInfoFile(admin, "result.log"), "UTF-8").contains("TaskID=" + id));
        // A name that climbs out of the info folder with ".." must be refused.
        assertThrows(SchedulerException.class, () -> api.getTaskInfoFile(admin, "../scheduler.properties"));
    }

    @Test
    void configVersionsStatusAndDiagnostics() throws Exception {
        SortProperties config = api.getSchedulerConfig(admin);
        assertEquals("admin", config.getProperty("UserID"));
        config.setProperty("ViewerTimeout", "7");
        api.setSchedulerConfig(admin, config);
        // The saved value shows through PropertiesManager in this JVM and in the settings file, so
        // the client and server here share one process.
        assertEquals(7, PropertiesManager.getViewerTimeout());
        assertTrue(Files.readString(dir.resolve("scheduler.properties")).contains("ViewerTimeout=7"));

        assertNotNull(api.getSchedulerVersions().getProperty("scheduler"));
        assertTrue(api.getCurrentStatus().startsWith("tasks=0"));
        assertTrue(api.getThreadDump().contains("SchedulerStandIn"));
        api.getAdminShellSchedulerLogTrace();

        api.restartScheduler(admin);
        api.stopScheduler(admin, true);
        // Ping turning false shows that the stop took effect.
        StandInFixture.waitUntil(() -> !api.ping());
        assertFalse(api.ping());
        // Neither request gets a reply: wait for the stand-in's threads that answer them, as the restart
        // writes scheduler.log into dir (its log settings), which must be done before dir is deleted.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("SchedulerStandIn-client")) {
                t.join(5000);
            }
        }
        assertTrue(Files.exists(dir.resolve("scheduler.log")));
    }

    @Test
    void logSettingsLogFileAndRealTimeLog() throws Exception {
        SortProperties log = api.getLogConfiguration(admin);
        // INFO is the fixture's starting priority; the change to DEBUG is checked by reading it
        // back through the API.
        assertEquals("INFO", log.getProperty("Priority"));
        log.setProperty("Priority", "DEBUG");
        api.setLogConfiguration(admin, log);
        assertEquals("DEBUG", api.getLogConfiguration(admin).getProperty("Priority"));

        OZLogManager.getLogger("oz.scheduler.test").info("written to the log file");
        assertTrue(new String(api.getLogFile(admin), "UTF-8").contains("written to the log file"));

        // Subscribes before logging, so the record written next is the one polled, with up to 5000
        // ms to arrive.
        RealTimeLog realTime = api.getRealTimeLog(admin);
        OZLogManager.getLogger("oz.scheduler.test").info("seen as it happens");
        String record = realTime.poll(5000);
        // Closed before the assertions, so a failing check does not leave the log connection open.
        api.getLogAgent().close();
        assertNotNull(record);
        assertTrue(record.contains("seen as it happens"));
    }

    @Test
    void holidaysAndGroupsAreKeptAndSaved() throws Exception {
        TaskHolidayInfo newYear = new TaskHolidayInfo("newyear");
        newYear.getDates().add("2027-01-01");
        assertTrue(api.addTaskHoliday(newYear));
        // Adding a holiday again under a name already kept fails.
        assertThrows(SchedulerException.class, () -> api.addTaskHoliday(newYear));
        TaskHolidayInfo renamed = new TaskHolidayInfo("new-year");
        renamed.getDates().add("2027-01-01");
        // Modifying under the old name replaces the entry, so only new-year remains listed.
        api.modifyTaskHoliday("newyear", renamed);
        TaskHolidayGroupInfo group = new TaskHolidayGroupInfo("kr");
        group.getHolidayNames().add("new-year");
        api.addTaskHolidayGroup(group);
        api.modifyTaskHolidayGroup("kr", group);

        OZMap list = api.getTaskHolidayInfoList();
        // keySet's text checks the exact set of names, and their order.
        assertEquals("[new-year]", list.keySet().toString());
        assertEquals("[kr]", api.getTaskHolidayGroupInfoList().keySet().toString());
        api.saveTaskHoliday();
        // Saving writes each holiday as holiday.<name>=<dates> into holiday.properties in the
        // folder.
        assertTrue(Files.readString(dir.resolve("holiday.properties")).contains("holiday.new-year=2027-01-01"));

        api.deleteTaskHoliday(new String[]{"new-year"});
        api.deleteTaskHolidayGroup("kr");
        assertTrue(api.getTaskHolidayInfoList().isEmpty());
        // Deleting a group that no longer exists fails.
        assertThrows(SchedulerException.class, () -> api.deleteTaskHolidayGroup("kr"));
    }

    @Test
    void ozsListAndVersionConversion() throws Exception {
        fixture.write("old.ozs", "task_name=legacy\n");
        assertArrayEquals(new String[]{"old.ozs"}, api.getOZSList(fixture.path("")));
        api.ozsVerConv(fixture.path("old.ozs"), fixture.path("new.ozs"));
        assertTrue(Files.readString(dir.resolve("new.ozs")).contains("task_name=legacy"));
        // A missing folder lists as empty rather than failing.
        assertEquals(0, api.getOZSList(fixture.path("missing")).length);
    }

    @Test
    void exportNowWithoutAViewerInViewerDirFailsSayingSoAndHtmlToEFormIsRefused() throws Exception {
        SortProperties export = new SortProperties();
        // The doubled slash still yields the category sales alone in the result.
        export.setProperty("connection.reportName", "sales//monthly.ozr");
        assertFalse(api.makePDF(admin, new SortProperties(), export));
        DirectExportResult result = api.directExportResult(admin, new SortProperties(), export);
        assertFalse(result.isSuccessful);
        assertEquals("sales", result.formCategoryName);
        // The message is also the assertion's text, so a failure shows it.
        assertTrue(result.errorMessage.contains("ViewerDir"), result.errorMessage);
        SchedulerException e = assertThrows(SchedulerException.class,
                () -> api.requestSyncHtml2eForm("form.ozr", new byte[0], 1000));
        assertTrue(e.getMessage().contains("HTML"));
    }
}
