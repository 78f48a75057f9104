package oz.server.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.jetty.server.Server;

import oz.webconsole.WebConsoleServer;

/**
 * Test helper: the report server stand-in with the shipped settings and sample repository, its
 * database a fresh H2 in memory, on a free loopback port.
 */
public class ReportServerFixture {

    /**
     * The shipped settings (stubs/reportserver.properties), the main data source a new H2 database
     * in memory whose name begins with name.
     */
    public static Properties settings(String name) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("stubs/reportserver.properties")) {
            settings.load(in);
        }
        settings.setProperty("DataSource.main.url", "jdbc:h2:mem:" + name + System.nanoTime() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
        return settings;
    }

    /** The stand-in on settings(name), serving on a free loopback port. */
    public static Server start(String name) throws Exception {
        return new ReportServerStandIn(settings(name)).start(0);
    }

    /** The address connection.server gives for the stand-in served by server. */
    public static String url(Server server) {
        return "http://127.0.0.1:" + WebConsoleServer.getPort(server) + "/oz";
    }
}
