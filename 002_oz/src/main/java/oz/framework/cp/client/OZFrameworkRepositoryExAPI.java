/*
 * Carries the server address and account in final fields and sends them on every call. Each public
 * method packs its arguments into an Object[] and passes them to call, which does one POST per
 * call and returns the reply's first element cast to the method's type. Stream arguments are first
 * read fully into byte arrays by readAll. When the caller passes errorCode and errorMessage
 * arrays, the server's error is written into their first slot and nothing is thrown. Without them,
 * a non-null error message is thrown as OZCPException.
 */
package oz.framework.cp.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import oz.framework.cp.OZCPException;
import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;

/**
 * The client of the repository server's category and item calls. Each call is an HTTP POST to
 * http://host:port/?cmd=repo whose body is the call's name and the account, then its arguments as an
 * object frame (streams sent as their bytes); the server answers an object frame {result, error
 * code, error message}, the two last filling the caller's errorCode and errorMessage. A failed
 * exchange throws OZCPException.
 */
public class OZFrameworkRepositoryExAPI {

    /**
     * Set once in the constructor; userId and password are written as the account on every
     * request.
     */
    private final String host;
    private final int port;
    private final String userId;
    private final String password;

    public OZFrameworkRepositoryExAPI(String host, int port, String userId, String password) {
        this.host = host;
        this.port = port;
        this.userId = userId;
        this.password = password;
    }

    public boolean hasTheCategory(String categoryName) throws OZCPException {
        // No error arrays are given, so a server error message is thrown rather than returned.
        return ((Boolean) call("hasTheCategory", new Object[]{categoryName}, null, null)).booleanValue();
    }

    public boolean hasTheItem(String itemName) throws OZCPException {
        return ((Boolean) call("hasTheItem", new Object[]{itemName}, null, null)).booleanValue();
    }

    public boolean[] createCategory(String[] names, String[] parents, String userId,
            int[] errorCode, String[] errorMessage) throws OZCPException {
        // The userId argument travels inside the argument frame and is separate from the userId
        // field that is written as the account.
        return (boolean[]) call("createCategory", new Object[]{names, parents, userId}, errorCode, errorMessage);
    }

    public boolean[] createItem(String[] names, String[] comments, String[] categories, boolean[] hidden,
            InputStream[] contents, String userId, int[] errorCode, String[] errorMessage) throws OZCPException {
        // The contents are read into bytes before the connection opens, so a failed read throws
        // before any request is sent.
        return (boolean[]) call("createItem", new Object[]{names, comments, categories, hidden, readAll(contents), userId},
                errorCode, errorMessage);
    }

    public boolean[] isCheckOutUser(String[] itemNames) throws OZCPException {
        return (boolean[]) call("isCheckOutUser", new Object[]{itemNames}, null, null);
    }

    public boolean[] checkOutItem(String[] itemNames, String[] localPaths, long[] times, boolean[] locks,
            String[] userIds, int[] errorCode, String[] errorMessage, boolean force) throws OZCPException {
        // force is boxed so it can sit in the Object[] frame.
        return (boolean[]) call("checkOutItem", new Object[]{itemNames, localPaths, times, locks, userIds, Boolean.valueOf(force)},
                errorCode, errorMessage);
    }

    public boolean[] checkInItem(String[] itemNames, boolean[] keepCheckOut, InputStream[] contents, String[] comments,
            String userId, boolean[] hidden, int[] errorCode, String[] errorMessage) throws OZCPException {
        return (boolean[]) call("checkInItem", new Object[]{itemNames, keepCheckOut, readAll(contents), comments, userId, hidden},
                errorCode, errorMessage);
    }

    public boolean[] checkInItem(String[] itemNames, boolean[] keepCheckOut, InputStream[] contents,
            String userId, boolean[] hidden, int[] errorCode, String[] errorMessage) throws OZCPException {
        // Sends a comments array of the same length as itemNames, with every element null.
        return checkInItem(itemNames, keepCheckOut, contents, new String[itemNames.length], userId, hidden,
                errorCode, errorMessage);
    }

    /**
     * Reads each stream to its end, in order. The streams are not closed here. An empty array
     * gives an empty result.
     */
    private static byte[][] readAll(InputStream[] contents) throws OZCPException {
        byte[][] bytes = new byte[contents.length][];
        try {
            for (int i = 0; i < contents.length; i++) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                contents[i].transferTo(buf);
                bytes[i] = buf.toByteArray();
            }
        } catch (IOException e) {
            throw new OZCPException(e.getMessage());
        }
        return bytes;
    }

    private Object call(String name, Object[] args, int[] errorCode, String[] errorMessage) throws OZCPException {
        HttpURLConnection connection = null;
        try {
            // A new connection is made for each call and disconnected in finally.
            connection = (HttpURLConnection) new URL("http://" + host + ":" + port + "/?cmd=repo").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OZDataOutputStream out = new OZDataOutputStream(connection.getOutputStream());
            // The server reads the request in this order: call name, user id, password, then the
            // argument frame.
            out.writeUTF(name);
            out.writeUTF(userId);
            out.writeUTF(password);
            out.writeObjectFrame(args);
            // Closing ends the request body before getResponseCode sends the request and waits for
            // the answer.
            out.close();
            // A status other than 200 throws the error body as UTF-8 text, or the status code when
            // there is no error body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InputStream err = connection.getErrorStream();
                throw new OZCPException(err == null ? "The server answered " + connection.getResponseCode()
                        : new String(err.readAllBytes(), StandardCharsets.UTF_8));
            }
            Object[] reply = (Object[]) new OZDataInputStream(connection.getInputStream()).readObjectFrame();
            // With errorCode given, errorMessage must be given too. Both take the server's values
            // in slot 0 and nothing is thrown, so the caller must check them.
            if (errorCode != null) {
                errorCode[0] = ((Integer) reply[1]).intValue();
                errorMessage[0] = (String) reply[2];
            } else if (reply[2] != null) {
                throw new OZCPException((String) reply[2]);
            }
            return reply[0];
        } catch (IOException e) {
            throw new OZCPException(e.getMessage());
        } finally {
            // connection stays null when opening failed before it was assigned.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
