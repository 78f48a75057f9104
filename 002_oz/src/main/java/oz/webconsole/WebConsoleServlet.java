/*
 * Dispatches each request by its path info alone, whatever the HTTP method. An exact-match table
 * lookup picks a handler class. The servlet then sets UTF-8 on both request and response, builds a
 * fresh handler through its no-argument constructor and passes it the wrapped request and
 * response. A path with no entry gets 404 before any encoding is set.
 */
package oz.webconsole;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oz.server.servlet.OZHttpServletRequest;
import oz.server.servlet.OZHttpServletResponse;
import oz.webconsole.v1.config.scheduler.task.Result;
import oz.webconsole.v1.config.scheduler.task.Resume;
import oz.webconsole.v1.config.scheduler.task.Transfer;
import oz.webconsole.v1.config.scheduler.task.group.Duplicate;

/**
 * Maps the web console's request paths to their handlers: the path is the handler's package below
 * oz.webconsole and its name in lower case, e.g. /v1/config/scheduler/task/result. Each request gets
 * a new handler.
 */
public class WebConsoleServlet extends HttpServlet {

    /**
     * Filled once in the static block and only read afterwards. Keys must equal getPathInfo
     * exactly, so a trailing slash or a different letter case gives 404.
     */
    private static final Map<String, Class<? extends WebConsoleHandler>> handlers = new HashMap<String, Class<? extends WebConsoleHandler>>();

    static {
        handlers.put("/v1/config/scheduler/task/result", Result.class);
        handlers.put("/v1/config/scheduler/task/resume", Resume.class);
        handlers.put("/v1/config/scheduler/task/transfer", Transfer.class);
        handlers.put("/v1/config/scheduler/task/group/duplicate", Duplicate.class);
        // Fully qualified because the imported task Transfer already takes the simple name.
        handlers.put("/v1/config/scheduler/task/group/transfer", oz.webconsole.v1.config.scheduler.task.group.Transfer.class);
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Class<? extends WebConsoleHandler> handler = handlers.get(request.getPathInfo());
        if (handler == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // Must come before the handler reads any parameter or the body, because the servlet API
        // ignores a request encoding set after reading has begun.
        request.setCharacterEncoding("UTF-8");
        response.setCharacterEncoding("UTF-8");
        try {
            // Only reflective failures are wrapped, such as a handler without a public no-argument
            // constructor. A RuntimeException thrown by call reaches the container unchanged.
            handler.getDeclaredConstructor().newInstance().call(new OZHttpServletRequest(request), new OZHttpServletResponse(response));
        } catch (ReflectiveOperationException e) {
            throw new ServletException(e);
        }
    }
}
