package oz.webconsole;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.ee8.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Runs the web console in embedded Jetty on a loopback port: java oz.webconsole.WebConsoleServer
 * [port] (8090 by default; 0 takes a free one).
 */
public class WebConsoleServer {

    /** Serves the servlet on the loopback port and gives the running server. */
    public static Server start(int port, HttpServlet servlet) throws Exception {
        Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.addServlet(new ServletHolder(servlet), "/*");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static int getPort(Server server) {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, new WebConsoleServlet());
        System.out.println("Web console listening on http://127.0.0.1:" + getPort(server) + "/v1/config/scheduler/task/...");
        server.join();
    }
}
