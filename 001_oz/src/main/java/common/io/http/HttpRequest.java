package common.io.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request: open names the URL and method, setHeader and setBody fill the request, and
 * getStream sends it (when send was not called) and gives the response body.
 */
public class HttpRequest {

    /**
     * Prepares a request of method ("GET", "POST") to url; false when url is not an http or https
     * URL.
     */
    public boolean open(String url, String method) throws IOException {
        URL target = new URL(url);
        if (!"http".equalsIgnoreCase(target.getProtocol()) && !"https".equalsIgnoreCase(target.getProtocol())) {
            return false;
        }
        connection = (HttpURLConnection)target.openConnection();
        connection.setRequestMethod(method);
        return true;
    }

    public void setHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    /**
     * The request body, sent in UTF-8.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Sends the request.
     */
    public void send() throws IOException {
        if (sent) {
            return;
        }
        sent = true;
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        }
        connection.connect();
    }

    /**
     * The response body, sending the request first when needed.
     */
    public InputStream getStream() throws IOException {
        send();
        return connection.getInputStream();
    }

    /**
     * The charset named in the response's Content-Type, or "".
     */
    public String getCharset() {
        String type = connection.getContentType();
        if (type == null) {
            return "";
        }
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("charset=")) {
                return part.substring(8).replace("\"", "").trim();
            }
        }
        return "";
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private HttpURLConnection connection;
    private String body;
    private boolean sent;
}
