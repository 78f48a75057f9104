package oz.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.io.CJDataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import oz.BoolHolder;
import oz.DateHolder;
import oz.IntHolder;
import oz.OZByteArray;
import oz.ObjectHolder;
import oz.ObjectList;
import oz.client.doc.DocInfo;
import oz.client.image.ImageInfo;
import oz.client.image.ImageLoader;
import oz.cframework.cp.client.DataServerClient;
import oz.cframework.cp.client.OZFrameDMAPI;
import oz.engine.AttributeValue;
import oz.engine.ParamInfo;
import oz.engine.data.DataModule;
import oz.server.standin.ReportServerFixture;
import oz.viewer.document.DocumentLoader;
import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.view.PageHolder;
import oz.webconsole.WebConsoleServer;

/**
 * The report server's jobs through the project's clients, against the stand-in with the shipped
 * settings and sample repository (its database a fresh H2 in memory), on a free loopback port.
 */
class ReportServerJobsTest {

    /**
     * Shared by every test; start assigns it and stop stops it, so no test may stop or restart it.
     */
    static Server server;
    static int port;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        server = ReportServerFixture.start("jobs");
        // The port is read back from the running server because the fixture binds a free port
        // rather than a fixed one.
        port = WebConsoleServer.getPort(server);
        // Calls that take this full url pass 0 as the port, while the other calls pass the host
        // and this port separately; both forms are exercised.
        url = "http://127.0.0.1:" + port + "/oz/server";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void callDataGivesTheSampleRowsAndAParameterNarrowsThem() {
        // With no parameters the call returns every row flattened into one array, five columns per
        // row.
        String[] all = OZReportAPI.call_data(url, 0, "/sample/sample.ozp", "sample.odi", new String[0]);
        // The sample holds 60 rows of 5 columns, so 300 entries.
        assertEquals(60 * 5, all.length);
        assertArrayEquals(new String[]{"1", "Umar Evans", "Finance", "75250.00", "2013-01-30"}, Arrays.copyOf(all, 5));
        // Row 60 starts at index 59 * 5 = 295, and its first column is the id "60".
        assertEquals("60", all[59 * 5]);

        // Parameters are passed as name, value pairs, so this array sets dept to Sales.
        String[] sales = OZReportAPI.call_data("127.0.0.1", port, "/sample/sample.ozp", "sample.odi", new String[]{"dept", "Sales"});
        assertEquals(12 * 5, sales.length);
        // The index starts at 2, the department column of the first row, and steps 5 entries to
        // the same column of each following row.
        for (int i = 2; i < sales.length; i += 5) {
            assertEquals("Sales", sales[i]);
        }
        // An unknown data set gives null rather than an exception.
        assertNull(OZReportAPI.call_data(url, 0, "/sample/sample.ozp", "nosuch.odi", new String[0]));
    }

    @Test
    void dataModuleHoldsTheParametersAndReportsAWrongDataSet() {
        OZFrameDMAPI dm = new OZFrameDMAPI();
        dm.setConnectionInfo(url, "guest", "guest", false);
        DataModule module = dm.getDataModule(0, "sample.odi", "sample/sample.ozp", new AttributeValue(), false, true, 1, 17,
                new ObjectList(String.class), new ObjectList(ParamInfo.class), 32, 0, "", "", false);
        // With no parameter values passed, the module's OZParam column still names the report's
        // parameter dept, with an empty value.
        assertEquals("dept", module.getColumn("OZParam").getFieldName(0));
        assertEquals("", module.getColumn("OZParam").getRowValues(0)[0]);
        ObjectList sets = new ObjectList(String.class);
        sets.add("persons");
        // Asking for a data set that the odi does not define makes the call throw, and the message
        // names both the set and the odi.
        UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> dm.getDataModule(0, "sample.odi",
                "sample/sample.ozp", new AttributeValue(), false, true, 1, 17, sets, new ObjectList(ParamInfo.class), 32, 0,
                "", "", false));
        assertEquals("No data set 'persons' in sample.odi", e.getMessage());

        DataServerClient client = new DataServerClient();
        // The password is wrong, so the login fails with an UncheckedIOException.
        client.setConnectionInfo("127.0.0.1", port, "guest", "wrong", false);
        assertThrows(UncheckedIOException.class, client::loginToServer);
    }

    @Test
    void commitDataAppliesABatchOrNothingOfIt() {
        // The count is taken first so that the check does not depend on rows written by earlier
        // runs or other tests.
        int before = notes().length;
        Object[] batch = {OZReportAPI.insert_data("notes", new String[]{"id", "3", "staff_id", "11", "note", "Moves to Berlin"}),
                OZReportAPI.insert_data("notes", new String[]{"id", "4", "staff_id", "29", "note", "Mentor"})};
        // An empty error array means that both inserts were committed.
        assertEquals(0, OZReportAPI.commit_data(url, 0, "guest", "guest", new String[0], batch).length);
        String[] notes = notes();
        // Each note row has four columns (id, staff id, staff name, note), so two new rows add 2 *
        // 4 = 8 entries.
        assertEquals(before + 2 * 4, notes.length);
        // The staff name comes from the data set joining the note to staff id 11, not from the
        // insert itself.
        assertTrue(String.join("|", notes).contains("3|11|Liam Diaz|Moves to Berlin"));

        // The third insert reuses id 1, which the assertions below expect to collide with an
        // existing row.
        Object[] duplicate = {OZReportAPI.insert_data("notes", new String[]{"id", "5", "staff_id", "3", "note", "Course"}),
                OZReportAPI.update_data("notes", new String[]{"note", "Mentor of two"}, new String[]{"id", "4"}),
                OZReportAPI.insert_data("notes", new String[]{"id", "1", "staff_id", "3", "note", "Again"})};
        String[] errors = OZReportAPI.commit_data("127.0.0.1", port, "guest", "guest", new String[0], duplicate);
        assertEquals(1, errors.length);
        assertTrue(errors[0].contains("primary key violation"), errors[0]);
        // The table is unchanged, so the first insert and the update of the same batch were rolled
        // back along with the failing insert.
        assertArrayEquals(notes, notes());

        errors = OZReportAPI.commit_data(url, 0, "guest", "guest", new String[0],
                new Object[]{OZReportAPI.delete_data("note", new String[]{"id", "3"})});
        // A missing table comes back as an error text in the array, not as an exception.
        assertTrue(errors[0].startsWith("Table \"note\" not found"), errors[0]);
        // A rejected login gives null instead of an error array.
        assertNull(OZReportAPI.commit_data(url, 0, "guest", "bad", new String[0], batch));
    }

    /**
     * Reads all rows of notes.odi, four columns per row, in the same flattened form as the sample
     * query.
     */
    private static String[] notes() {
        return OZReportAPI.call_data(url, 0, "/sample/sample.ozp", "notes.odi", new String[0]);
    }

    @Test
    void transactionFunctionGivesItsOutcome() {
        OZFrameDMAPI dm = new OZFrameDMAPI();
        // This client connects with an empty user and password, and the transaction call still
        // runs.
        dm.setConnectionInfo("127.0.0.1", port, "", "", false);
        AttributeValue params = new AttributeValue();
        params.put("id", "40");
        params.put("staff_id", "7");
        params.put("note", "Certified");
        BoolHolder success = new BoolHolder(false);
        IntHolder code = new IntHolder(-1);
        // This holder receives the outcome's message text.
        DateHolder message = new DateHolder(null);
        dm.RequestTransactionFunc("sample/sample", "addNote", params, success, code, message);
        assertTrue(success.value);
        assertEquals(0, code.value);

        params.put("id", "41");
        params.put("staff_id", "99");
        dm.RequestTransactionFunc("sample/sample", "addNote", params, success, code, message);
        assertFalse(success.value);
        // The second call fails, and its outcome code comes back as 23506.
        assertEquals(23506, code.value);
        dm.RequestTransactionFunc("sample/sample", "raise", params, success, code, message);
        // An unknown function name is reported through the message holder.
        assertEquals("No function 'raise' in transaction sample/sample", message.value);
    }

    @Test
    void theDocumentsAgentFetchesRepositoryItemsFromItsServer() throws IOException {
        DocumentLoader loader = new DocumentLoader(new PageHolder(null));
        ParseInput input = new ParseInput();
        input.setCommand("repository_agent.name=127.0.0.1\nrepository_agent.port=" + port + "\nrepository_agent.servlet=ozserver", "");
        loader.applyParams(new ReportParser().parse(input));
        DocInfo agent = loader.getRepositoryAgent();
        byte[] odi = Files.readAllBytes(Paths.get("stubs/repository/sample/sample.odi"));

        DateHolder data = new DateHolder(null);
        agent.fetch(new DateHolder("ozp://sample/sample.odi"), data, false);
        assertArrayEquals(odi, ((OZByteArray) data.value).toArray());
        // load yields a stream over the same bytes instead of an array; try-with-resources closes
        // it.
        agent.load(new DateHolder("/sample/sample.odi"), data, true, false, true);
        try (CJDataInputStream in = (CJDataInputStream) data.value) {
            assertArrayEquals(odi, in.readAllBytes());
        }
        // A missing item is an IOException whose message names the item.
        IOException e = assertThrows(IOException.class, () -> agent.fetch(new DateHolder("sample/nosuch.ozr"), data, false));
        assertEquals("No such item: sample/nosuch.ozr", e.getMessage());

        ImageLoader images = new ImageLoader(agent);
        ObjectHolder source = new ObjectHolder("sample/sample.odi");
        // A repository name that goes through the agent resolves to kind 3, the same kind that a
        // data URI gets in the next test.
        assertEquals(3, images.resolve(source, new ImageInfo()));
        ObjectHolder bytes = new ObjectHolder(null);
        images.load(source, bytes, false);
        assertArrayEquals(odi, ((OZByteArray) bytes.value).toArray());
        // needsLoading is true for this repository name.
        assertTrue(images.needsLoading("sample/sample.odi"));
    }

    @Test
    void namesThatAreNotRepositoryItems() throws IOException {
        DocInfo local = new DocInfo();
        DateHolder data = new DateHolder(null);
        local.fetch(new DateHolder("stubs/repository/sample/sample.odi"), data, false);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/repository/sample/sample.odi")), ((OZByteArray) data.value).toArray());
        assertThrows(IOException.class, () -> local.fetch(new DateHolder("ozp://sample/sample.odi"), data, false));

        ImageLoader images = new ImageLoader(local);
        ImageInfo info = new ImageInfo();
        // A local path resolves to kind 2, and the info records the last path segment as the file
        // name.
        assertEquals(2, images.resolve(new ObjectHolder("stubs/repository/sample/sample.sql"), info));
        assertEquals("sample.sql", info.fileName);
        // An http URL resolves to kind 4.
        assertEquals(4, images.resolve(new ObjectHolder("http://127.0.0.1/logo.png"), info));
        ObjectHolder uri = new ObjectHolder("data:image/png;base64,iVBORw0K");
        assertEquals(3, images.resolve(uri, new ImageInfo()));
        ObjectHolder bytes = new ObjectHolder(null);
        // The base64 payload of the data URI is decoded into the bytes asserted below.
        images.load(uri, bytes, false);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n'}, ((OZByteArray) bytes.value).toArray());
    }

    @Test
    void aDataUriKeepsItsPlusSigns() throws IOException {
        ObjectHolder bytes = new ObjectHolder(null);
        // The '+' signs in the media type and in the body must survive as '+', not be turned into
        // spaces as form decoding would.
        new ImageLoader(new DocInfo()).load(new ObjectHolder("data:image/svg+xml,<svg><text>1+1</text></svg>"), bytes, false);
        assertEquals("<svg><text>1+1</text></svg>", new String(((OZByteArray) bytes.value).toArray()));
    }
}
