/*
 * Part of the report server stand-in (the report server is not part of this project): the
 * repository's category and item calls that OZFrameworkRepositoryExAPI makes, over the
 * stand-in's repository folder.
 */
package oz.server.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import oz.framework.cp.io.OZDataOutputStream;

/**
 * A call is the call's name, user and password (writeUTF), then an object frame of its arguments;
 * the reply is an object frame {result, error code, error message}. Categories are folders under
 * the root, items are files; check-out keeps the item's holder in memory. Per item, a failure
 * gives false in the result and its code and message in the reply (the last one when several
 * fail); a refused account fails every item.
 */
class StandInRepository {

    private final ReportServerStandIn server;
    /** the user holding each checked-out item, by the item's canonical path */
    private final Map<String, String> checkedOut = new HashMap<String, String>();

    StandInRepository(ReportServerStandIn server) {
        this.server = server;
    }

    synchronized byte[] answer(InputStream body) throws IOException {
        DataInputStream in = new DataInputStream(body);
        String call = in.readUTF();
        String user = in.readUTF();
        String password = in.readUTF();
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        Object[] args = readArguments(frame);
        Object[] reply = {null, Integer.valueOf(0), null};
        try {
            if (user.length() > 0) {
                server.checkAccount(user, password);
            }
            reply[0] = run(call, user, args, reply);
        } catch (ReportServerStandIn.Refusal e) {
            reply[1] = Integer.valueOf(e.status);
            reply[2] = e.getMessage();
            if (!call.startsWith("has")) {
                reply[0] = new boolean[((Object[]) args[0]).length];
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        new OZDataOutputStream(buf).writeObjectFrame(reply);
        return buf.toByteArray();
    }

    /** The arguments: only strings, numbers, booleans and arrays of them are read. */
    private static Object[] readArguments(byte[] frame) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(frame));
        ois.setObjectInputFilter(info -> {
            Class<?> c = info.serialClass();
            while (c != null && c.isArray()) {
                c = c.getComponentType();
            }
            return c == null || c.isPrimitive() || c == Object.class || c == String.class || c == Boolean.class
                    || c == Integer.class || c == Number.class ? ObjectInputFilter.Status.ALLOWED
                    : ObjectInputFilter.Status.REJECTED;
        });
        try {
            return (Object[]) ois.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Not a call frame: " + e.getMessage());
        } finally {
            ois.close();
        }
    }

    private Object run(String call, String user, Object[] args, Object[] reply) throws ReportServerStandIn.Refusal {
        switch (call) {
            case "hasTheCategory":
                return Boolean.valueOf(server.file((String) args[0]).isDirectory());
            case "hasTheItem":
                return Boolean.valueOf(server.file((String) args[0]).isFile());
            case "createCategory": {
                String[] names = (String[]) args[0];
                String[] parents = (String[]) args[1];
                boolean[] done = new boolean[names.length];
                for (int i = 0; i < names.length; i++) {
                    File dir = server.file(parents[i] + "/" + names[i]);
                    done[i] = dir.mkdir() || fail(reply, 1, "Cannot create the category " + parents[i] + "/" + names[i]);
                }
                return done;
            }
            case "createItem": {
                String[] names = (String[]) args[0];
                String[] categories = (String[]) args[2];
                byte[][] contents = (byte[][]) args[4];
                boolean[] done = new boolean[names.length];
                for (int i = 0; i < names.length; i++) {
                    File item = server.file(categories[i] + "/" + names[i]);
                    if (!item.getParentFile().isDirectory()) {
                        done[i] = fail(reply, 2, "No such category: " + categories[i]);
                    } else if (item.exists()) {
                        done[i] = fail(reply, 3, "The item exists: " + categories[i] + "/" + names[i]);
                    } else {
                        done[i] = write(item, contents[i], reply);
                    }
                }
                return done;
            }
            case "isCheckOutUser": {
                String[] items = (String[]) args[0];
                boolean[] held = new boolean[items.length];
                for (int i = 0; i < items.length; i++) {
                    held[i] = user.equals(checkedOut.get(key(items[i])));
                }
                return held;
            }
            case "checkOutItem": {
                String[] items = (String[]) args[0];
                String[] users = (String[]) args[4];
                boolean force = ((Boolean) args[5]).booleanValue();
                boolean[] done = new boolean[items.length];
                for (int i = 0; i < items.length; i++) {
                    String holder = checkedOut.get(key(items[i]));
                    if (!server.file(items[i]).isFile()) {
                        done[i] = fail(reply, 4, "No such item: " + items[i]);
                    } else if (holder != null && !holder.equals(users[i]) && !force) {
                        done[i] = fail(reply, 5, items[i] + " is checked out by " + holder);
                    } else {
                        checkedOut.put(key(items[i]), users[i]);
                        done[i] = true;
                    }
                }
                return done;
            }
            case "checkInItem": {
                String[] items = (String[]) args[0];
                boolean[] keep = (boolean[]) args[1];
                byte[][] contents = (byte[][]) args[2];
                String checkInUser = (String) args[4];
                boolean[] done = new boolean[items.length];
                for (int i = 0; i < items.length; i++) {
                    if (!String.valueOf(checkInUser).equals(checkedOut.get(key(items[i])))) {
                        done[i] = fail(reply, 6, items[i] + " is not checked out by " + checkInUser);
                    } else if (done[i] = write(server.file(items[i]), contents[i], reply)) {
                        if (!keep[i]) {
                            checkedOut.remove(key(items[i]));
                        }
                    }
                }
                return done;
            }
            default:
                throw new ReportServerStandIn.Refusal(400, "Unknown repository call: " + call);
        }
    }

    private String key(String item) throws ReportServerStandIn.Refusal {
        try {
            return server.file(item).getCanonicalPath();
        } catch (IOException e) {
            throw new ReportServerStandIn.Refusal(400, e.getMessage());
        }
    }

    private static boolean write(File item, byte[] content, Object[] reply) {
        try {
            Files.write(item.toPath(), content);
            return true;
        } catch (IOException e) {
            return fail(reply, 7, "Cannot write " + item.getName() + ": " + e.getMessage());
        }
    }

    /** Puts code and message in the reply; false. */
    private static boolean fail(Object[] reply, int code, String message) {
        reply[1] = Integer.valueOf(code);
        reply[2] = message;
        return false;
    }
}
