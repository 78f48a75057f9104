package oz.webconsole;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

import oz.framework.svgviewer.ConnectionInfo;
import oz.scheduler.cp.client.SCHDTCPChannel;
import oz.server.servlet.OZHttpServletRequest;
import oz.server.servlet.OZHttpServletResponse;

/**
 * The base of the web console's handlers. A handler answers one request path; its request names
 * the scheduler (ip and port) that it forwards to.
 */
public abstract class WebConsoleHandler {

    public abstract void call(OZHttpServletRequest request, OZHttpServletResponse response);

    protected void sendAsJson(OZHttpServletResponse response, String body) {
        send(response, "application/json; charset=UTF-8", body);
    }

    /** Sends the text as a CSV file download named fileName (already encoded). */
    protected void sendAsCsv(OZHttpServletResponse response, String text, String fileName) {
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        send(response, "text/csv; charset=UTF-8", text);
    }

    private void send(OZHttpServletResponse response, String contentType, String body) {
        response.setContentType(contentType);
        try {
            response.getWriter().write(body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void nocache(OZHttpServletResponse response) {
        response.setHeader("Cache-Control", "no-cache, no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
    }

    /** The request body as text; empty when it can not be read. */
    protected String getBody(OZHttpServletRequest request) {
        StringBuilder body = new StringBuilder();
        try {
            BufferedReader reader = request.getReader();
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) != -1;) {
                body.append(buf, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return body.toString();
    }

    protected String getParameter(OZHttpServletRequest request, String name) {
        return request.getParameter(name);
    }

    protected String getRequestURI(OZHttpServletRequest request) {
        return request.getRequestURI();
    }

    /** Throws when one of the named query parameters is missing. */
    protected void validParameter(OZHttpServletRequest request, String[] names) {
        for (String name : names) {
            if (request.getParameter(name) == null) {
                throw new IllegalArgumentException("Required parameter is missing : " + name);
            }
        }
    }

    /** Throws when one of the named keys is missing from the JSON body. */
    protected void validParameterEx(JSONObject json, String[] names) {
        for (String name : names) {
            if (!json.has(name) || json.isNull(name)) {
                throw new IllegalArgumentException("Required parameter is missing : " + name);
            }
        }
    }

    protected SCHDTCPChannel getChannel(OZHttpServletRequest request) {
        return channel(request.getParameter("ip"), Integer.parseInt(request.getParameter("port")));
    }

    protected SCHDTCPChannel getChannelEx(JSONObject json) {
        return channel(json.getString("ip"), json.getInt("port"));
    }

    private SCHDTCPChannel channel(String ip, int port) {
        return new SCHDTCPChannel(new ConnectionInfo(ip, port, "", ""));
    }

    /**
     * The code of the first message fragment (a key of map) found in the exception's message, or
     * the default code.
     */
    protected int getErrorCode(Exception e, Hashtable<String, Integer> map, int defaultCode) {
        String message = e.getMessage();
        if (message != null) {
            for (Enumeration<String> keys = map.keys(); keys.hasMoreElements();) {
                String key = keys.nextElement();
                if (message.indexOf(key) > -1) {
                    return map.get(key).intValue();
                }
            }
        }
        return defaultCode;
    }
}
