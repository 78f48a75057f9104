/*
 * Stand-in for the report server, which is not part of this project: the server the viewer, the
 * headless API, report scripts and the scheduler's item upload talk to. One servlet in embedded
 * Jetty on a loopback port serves one repository folder: log-in, repository items, data modules
 * of data definitions (SQL over JDBC), data changes, transaction functions and the repository's
 * category and item calls (StandInRepository).
 */
package oz.server.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.json.JSONArray;
import org.json.JSONObject;

import common.io.CJDataOutputStream;
import oz.engine.data.DataColumn;
import oz.engine.data.DataModule;
import oz.util.StringUtil;
import oz.webconsole.WebConsoleServer;

/**
 * Requests are POSTs on any path (DataServerClient, OZFrameworkRepositoryExAPI): form field cmd,
 * the account (user, password: checked when a user is given; login needs one) and per command
 * <ul>
 * <li>login: "ok";
 * <li>item: name, a path under the root: the file's bytes;
 * <li>dm: odi (in the folder of the project path ozp, ".odi" added when missing), sets (comma list,
 * empty: all), p.&lt;name&gt; the parameters: the data module (DataModule.write) of the data sets
 * and the parameters as data set OZParam;
 * <li>dac: transaction, rollback, dataSource, commitUser, commitPassword, actions (JSON array of
 * {type 0 insert, 1 delete, 3 update, target, columns, values, keys, keyValues}): the JSON array
 * of the errors;
 * <li>tx: name (a .tx file under the root), function, p.&lt;name&gt;: JSON {success, errorCode,
 * errorMessage};
 * <li>repo (query string; body the call frame): see StandInRepository.
 * </ul>
 * A refused account answers 403, a missing item 404, a bad request 400 and a database error 500,
 * the body being the message.
 * <p>
 * A data definition (.odi) is a properties file: datasets (comma list), &lt;set&gt;.sql (a query in
 * which ${name} stands for the value of parameter name, bound as a statement parameter),
 * &lt;set&gt;.datasource (main when not given), param.&lt;name&gt; (a parameter and its default). A
 * transaction (.tx) has &lt;function&gt;.sql (one statement, ${name} the same way) and
 * &lt;function&gt;.datasource.
 * <p>
 * Settings: Port (8004), RepositoryRootDir (stubs/repository), User.&lt;name&gt;=password (the
 * accounts), DataSource.&lt;name&gt;.url/user/password (JDBC) and .script (a SQL script run at
 * start, statements ending with ';' at the end of a line).
 */
public class ReportServerStandIn extends HttpServlet {

    public static final String CONFIG_PROPERTY = "oz.server.config";

    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([A-Za-z0-9_.]+)\\}");
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");

    private final Properties settings;
    private final File root;
    private final StandInRepository repository;

    /** Runs the data sources' scripts. */
    public ReportServerStandIn(Properties settings) throws IOException, SQLException {
        this.settings = settings;
        this.root = new File(settings.getProperty("RepositoryRootDir", "stubs/repository"));
        this.repository = new StandInRepository(this);
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("DataSource.") && key.endsWith(".script")) {
                runScript(key.substring(11, key.length() - 7), new File(settings.getProperty(key)));
            }
        }
    }

    /** The settings file named by oz.server.config (default reportserver.properties). */
    public static Properties loadSettings() throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(System.getProperty(CONFIG_PROPERTY, "reportserver.properties"));
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    /** Serves on the loopback port (0: a free one). */
    public Server start(int port) throws Exception {
        return WebConsoleServer.start(port, this);
    }

    public static void main(String[] args) throws Exception {
        Properties settings = loadSettings();
        ReportServerStandIn standIn = new ReportServerStandIn(settings);
        Server server = standIn.start(StringUtil.toInt(settings.getProperty("Port", "8004"), 8004));
        System.out.println("Report server stand-in on http://127.0.0.1:" + WebConsoleServer.getPort(server)
                + "/ serving " + standIn.root.getAbsolutePath());
        server.join();
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String cmd = String.valueOf(request.getParameter("cmd"));
        try {
            byte[] reply;
            if (cmd.equals("repo")) {
                reply = repository.answer(request.getInputStream());
            } else {
                String user = value(request, "user");
                if (user.length() > 0 || cmd.equals("login")) {
                    checkAccount(user, value(request, "password"));
                }
                switch (cmd) {
                    case "login":
                        reply = "ok".getBytes(StandardCharsets.UTF_8);
                        break;
                    case "item":
                        reply = Files.readAllBytes(item(value(request, "name")).toPath());
                        break;
                    case "dm":
                        reply = dataModule(request);
                        break;
                    case "dac":
                        reply = dataAction(request);
                        break;
                    case "tx":
                        reply = transaction(request);
                        break;
                    default:
                        throw new Refusal(400, "Unknown command: " + cmd);
                }
            }
            response.setContentType("application/octet-stream");
            response.getOutputStream().write(reply);
        } catch (Refusal e) {
            error(response, e.status, e.getMessage());
        } catch (SQLException e) {
            error(response, 500, e.getMessage());
        }
    }

    private static void error(HttpServletResponse response, int status, String message) throws IOException {
        response.setStatus(status);
        response.setContentType("text/plain; charset=UTF-8");
        response.getOutputStream().write(String.valueOf(message).getBytes(StandardCharsets.UTF_8));
    }

    private static String value(HttpServletRequest request, String name) {
        String v = request.getParameter(name);
        return v == null ? "" : v;
    }

    /** Refuses (403) an account that is not User.&lt;user&gt;=password of the settings. */
    void checkAccount(String user, String password) throws Refusal {
        if (user == null || user.length() == 0 || !String.valueOf(password).equals(settings.getProperty("User." + user))) {
            throw new Refusal(403, "Login refused for user '" + user + "'");
        }
    }

    /** The file of name under the root; a name that leaves the root is refused (400). */
    File file(String name) throws Refusal {
        try {
            StringUtil.validatePath(root.getPath(), name);
        } catch (IOException e) {
            throw new Refusal(400, e.getMessage());
        }
        return new File(root, name);
    }

    /** The file of the item name under the root. */
    File item(String name) throws Refusal {
        File f = file(name);
        if (!f.isFile()) {
            throw new Refusal(404, "No such item: " + name);
        }
        return f;
    }

    private Properties properties(String name) throws Refusal, IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(item(name));
        try {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        return p;
    }

    private byte[] dataModule(HttpServletRequest request) throws Refusal, IOException, SQLException {
        String odiName = value(request, "odi");
        if (!odiName.toLowerCase().endsWith(".odi")) {
            odiName += ".odi";
        }
        String ozp = value(request, "ozp").replace('\\', '/');
        Properties odi = properties(odiName.startsWith("/") ? odiName : ozp.substring(0, ozp.lastIndexOf('/') + 1) + odiName);
        Map<String, String> params = new TreeMap<String, String>();
        for (String key : odi.stringPropertyNames()) {
            if (key.startsWith("param.")) {
                params.put(key.substring(6), odi.getProperty(key));
            }
        }
        putParameters(request, params);
        String sets = value(request, "sets");
        DataModule module = new DataModule();
        for (String set : (sets.length() > 0 ? sets : odi.getProperty("datasets", "")).split(",")) {
            set = set.trim();
            String sql = odi.getProperty(set + ".sql");
            if (sql == null) {
                throw new Refusal(400, "No data set '" + set + "' in " + odiName);
            }
            try (Connection c = connect(odi.getProperty(set + ".datasource", "main"));
                    PreparedStatement st = prepare(c, sql, params, set);
                    ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                String[] fields = new String[md.getColumnCount()];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = md.getColumnLabel(i + 1);
                }
                DataColumn column = new DataColumn(set, fields);
                while (rs.next()) {
                    String[] row = new String[fields.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getString(i + 1);
                    }
                    column.addRow(row);
                }
                module.addDataSet(column);
            }
        }
        DataColumn param = new DataColumn("OZParam", params.keySet().toArray(new String[0]));
        param.addRow(params.values().toArray(new String[0]));
        module.addDataSet(param);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        CJDataOutputStream out = new CJDataOutputStream(buf);
        module.write(out);
        out.flush();
        return buf.toByteArray();
    }

    /** Puts the request's parameters, its fields p.&lt;name&gt;, into params. */
    private static void putParameters(HttpServletRequest request, Map<String, String> params) {
        for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
            if (e.getKey().startsWith("p.")) {
                params.put(e.getKey().substring(2), e.getValue()[0]);
            }
        }
    }

    /** sql with each ${name} made a statement parameter bound to the value of name. */
    private static PreparedStatement prepare(Connection c, String sql, Map<String, String> params, String where)
            throws Refusal, SQLException {
        List<String> values = new ArrayList<String>();
        Matcher m = PARAMETER.matcher(sql);
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            if (!params.containsKey(m.group(1))) {
                throw new Refusal(400, "No value for parameter '" + m.group(1) + "' of " + where);
            }
            values.add(params.get(m.group(1)));
            m.appendReplacement(text, "?");
        }
        m.appendTail(text);
        PreparedStatement st = c.prepareStatement(text.toString());
        for (int i = 0; i < values.size(); i++) {
            st.setString(i + 1, values.get(i));
        }
        return st;
    }

    private byte[] dataAction(HttpServletRequest request) throws Refusal, SQLException {
        String commitUser = value(request, "commitUser");
        if (commitUser.length() > 0) {
            checkAccount(commitUser, value(request, "commitPassword"));
        }
        boolean transaction = Boolean.parseBoolean(value(request, "transaction"));
        boolean rollback = Boolean.parseBoolean(value(request, "rollback"));
        JSONArray actions = new JSONArray(value(request, "actions"));
        String source = value(request, "dataSource");
        JSONArray errors = new JSONArray();
        try (Connection c = connect(source.length() > 0 ? source : "main")) {
            c.setAutoCommit(!transaction);
            boolean undone = false;
            for (int i = 0; i < actions.length() && !undone; i++) {
                try {
                    change(c, actions.getJSONObject(i));
                } catch (SQLException e) {
                    errors.put(e.getMessage());
                    if (transaction && rollback) {
                        c.rollback();
                        undone = true;
                    }
                }
            }
            if (transaction && !undone) {
                c.commit();
            }
        }
        return errors.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Runs one insert (0), delete (1) or update (3). */
    private static void change(Connection c, JSONObject action) throws SQLException {
        JSONArray columns = action.getJSONArray("columns");
        JSONArray keys = action.getJSONArray("keys");
        StringBuilder sql = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        int type = action.getInt("type");
        String target = name(action.getString("target"));
        if (type == 0) {
            sql.append("insert into ").append(target).append(" (");
            for (int i = 0; i < columns.length(); i++) {
                sql.append(i > 0 ? ", " : "").append(name(columns.getString(i)));
            }
            sql.append(") values (").append(String.join(", ", Collections.nCopies(columns.length(), "?"))).append(')');
            values.addAll(action.getJSONArray("values").toList());
        } else if (type == 3 || type == 1) {
            if (type == 3) {
                sql.append("update ").append(target).append(" set ");
                for (int i = 0; i < columns.length(); i++) {
                    sql.append(i > 0 ? ", " : "").append(name(columns.getString(i))).append(" = ?");
                }
                values.addAll(action.getJSONArray("values").toList());
            } else {
                sql.append("delete from ").append(target);
            }
            for (int i = 0; i < keys.length(); i++) {
                sql.append(i > 0 ? " and " : " where ").append(name(keys.getString(i))).append(" = ?");
            }
            values.addAll(action.getJSONArray("keyValues").toList());
        } else {
            throw new SQLException("Unknown data action type " + type);
        }
        try (PreparedStatement st = c.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                st.setString(i + 1, String.valueOf(values.get(i)));
            }
            st.executeUpdate();
        }
    }

    /** A table or column name as given; anything else is refused. */
    private static String name(String name) throws SQLException {
        if (!NAME.matcher(name).matches()) {
            throw new SQLException("Not a table or column name: " + name);
        }
        return name;
    }

    private byte[] transaction(HttpServletRequest request) throws IOException {
        JSONObject reply = new JSONObject().put("success", false);
        String name = value(request, "name");
        String function = value(request, "function");
        try {
            Properties tx = properties(name.toLowerCase().endsWith(".tx") ? name : name + ".tx");
            String sql = tx.getProperty(function + ".sql");
            if (sql == null) {
                throw new Refusal(400, "No function '" + function + "' in transaction " + name);
            }
            Map<String, String> params = new TreeMap<String, String>();
            putParameters(request, params);
            try (Connection c = connect(tx.getProperty(function + ".datasource", "main"))) {
                c.setAutoCommit(false);
                try (PreparedStatement st = prepare(c, sql, params, function)) {
                    st.execute();
                    c.commit();
                } catch (SQLException | Refusal e) {
                    c.rollback();
                    throw e;
                }
            }
            reply.put("success", true).put("errorCode", 0).put("errorMessage", "");
        } catch (SQLException e) {
            reply.put("errorCode", e.getErrorCode()).put("errorMessage", String.valueOf(e.getMessage()));
        } catch (Refusal e) {
            reply.put("errorCode", -1).put("errorMessage", e.getMessage());
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Connection connect(String source) throws SQLException {
        String url = settings.getProperty("DataSource." + source + ".url");
        if (url == null) {
            throw new SQLException("No data source '" + source + "' (DataSource." + source + ".url)");
        }
        return DriverManager.getConnection(url, settings.getProperty("DataSource." + source + ".user", ""),
                settings.getProperty("DataSource." + source + ".password", ""));
    }

    /** Runs the statements of script, each ending with ';' at the end of a line; "--" lines are comments. */
    private void runScript(String source, File script) throws IOException, SQLException {
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().startsWith("--")) {
                text.append(line).append('\n');
            }
        }
        try (Connection c = connect(source); Statement st = c.createStatement()) {
            for (String sql : text.toString().split(";[ \\t]*\\n")) {
                if (sql.trim().length() > 0) {
                    st.execute(sql);
                }
            }
        }
    }

    /** A request the stand-in refuses: its HTTP status and message. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
