package oz.cframework.cp.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A client of a data server service: where it connects (host and port, or a URL), as which user,
 * and its log-in.
 * <p>
 * Each request is an HTTP POST to the server's URL of form fields (UTF-8): cmd (login, item, dm,
 * dac, tx), the account (user, password) and the fields of the command. Status 200 gives the reply
 * body; any other status is an error whose text is the body.
 */
public class DataServerClient {
    /**
     * Connects to host:port as user.
     *
     * @param secure use a secure connection
     */
    public void setConnectionInfo(String host, int port, String user, String password, boolean secure) {
        this.host = host;
        this.port = port;
        this.url = null;
        this.user = user;
        this.password = password;
        this.secure = secure;
    }

    /**
     * Connects to the server at url (e.g. http://host/oz/server) as user.
     */
    public void setConnectionInfo(String url, String user, String password, boolean secure) {
        this.url = url;
        this.host = null;
        this.port = 0;
        this.user = user;
        this.password = password;
        this.secure = secure;
    }

    /**
     * Logs in with the account given; a refused account or an unreachable server throws.
     */
    public void loginToServer() {
        try {
            call("login", Map.of());
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    /**
     * The URL of a server named by server: server itself when it is a URL, else
     * http://server[:port]/servlet; "" when server is empty.
     */
    public static String toUrl(String server, int port, String servlet) {
        if (server == null || server.length() == 0) {
            return "";
        }
        if (server.indexOf("://") > 0) {
            return server;
        }
        String path = servlet == null ? "" : servlet.replaceFirst("^/+", "");
        return "http://" + server + (port > 0 ? ":" + port : "") + "/" + path;
    }

    /**
     * The URL requests go to.
     */
    protected String getServerUrl() {
        if (url != null && url.length() > 0) {
            String u = toUrl(url, 0, "");
            return secure ? u.replaceFirst("(?i)^http://", "https://") : u;
        }
        return (secure ? "https" : "http") + "://" + host + ":" + port + "/";
    }

    /**
     * Posts cmd with the account and fields; the reply body.
     */
    public byte[] call(String cmd, Map<String, String> fields) throws IOException {
        StringBuilder form = new StringBuilder("cmd=").append(encode(cmd));
        form.append("&user=").append(encode(user)).append("&password=").append(encode(password));
        for (Map.Entry<String, String> e : fields.entrySet()) {
            form.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                InputStream err = connection.getErrorStream();
                String text = err == null ? "" : new String(readAll(err), StandardCharsets.UTF_8);
                throw new IOException(text.length() > 0 ? text : "The server answered " + status);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }

    protected String host;
    protected int port;
    protected String url;
    protected String user;
    protected String password;
    protected boolean secure;
}
