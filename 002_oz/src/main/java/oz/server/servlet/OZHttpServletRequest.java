package oz.server.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The servlet request as the server's handlers see it.
 */
public class OZHttpServletRequest extends HttpServletRequestWrapper {

    public OZHttpServletRequest(HttpServletRequest request) {
        super(request);
    }
}
