package oz.server.servlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The servlet response as the server's handlers see it.
 */
public class OZHttpServletResponse extends HttpServletResponseWrapper {

    public OZHttpServletResponse(HttpServletResponse response) {
        super(response);
    }
}
