/*
 * Part of the scheduler server stand-in (the scheduler server is not part of this project): the
 * item runner, which starts the project's own ItemUploadTask for each item info file.
 */
package oz.scheduler.standin;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.json.JSONException;

import oz.scheduler.ServerInfo;
import oz.scheduler.item.ItemInfo;
import oz.scheduler.item.ItemUploadTask;
import oz.scheduler.main.PropertiesManager;
import oz.util.StringUtil;

/**
 * Item info files lie in ItemInfoDir/&lt;ip&gt;_&lt;port&gt;/*.info, the folder naming the
 * repository server they go to, logged in to with the settings ItemServerUserID and
 * ItemServerPassword. Each file is one upload (ItemInfo), started once at its start_time
 * ("yyyy-MM-dd HH:mm:ss" in the file's JSON) or, without one, when it is found. The items wait in
 * the vector ItemUploadTask shares, one group per server (the ServerInfo first, then its items);
 * a finished task deletes its file and leaves its group.
 */
public class StandInItems {

    private static final Logger LOG = Logger.getLogger(StandInItems.class);

    private final Vector<Vector<Object>> groups = new Vector<Vector<Object>>();
    /** the items by info file; null for a file that could not be read, read again once changed */
    private final Map<String, ItemInfo> known = new HashMap<String, ItemInfo>();
    private final Map<String, Long> unreadable = new HashMap<String, Long>();
    private final Set<String> started = new HashSet<String>();

    public StandInItems() {
        ItemUploadTask.setItemInfoVector(groups);
    }

    /**
     * Forgets the finished uploads (left their group) and the files gone, reads the info files
     * not seen before and starts the uploads that are due.
     */
    public void runDue() {
        File[] dirs = new File(PropertiesManager.getItemInfoDir()).listFiles(File::isDirectory);
        synchronized (groups) {
            for (Iterator<Map.Entry<String, ItemInfo>> it = known.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, ItemInfo> e = it.next();
                if (!new File(e.getKey()).exists() || started.contains(e.getKey()) && !isWaiting(e.getValue())) {
                    it.remove();
                    started.remove(e.getKey());
                    unreadable.remove(e.getKey());
                }
            }
            for (int d = 0; dirs != null && d < dirs.length; d++) {
                ServerInfo server = serverInfo(dirs[d].getName());
                File[] infos = dirs[d].listFiles((dir, name) -> name.toLowerCase().endsWith(".info"));
                for (int i = 0; server != null && infos != null && i < infos.length; i++) {
                    String key = infos[i].getAbsolutePath();
                    if (!known.containsKey(key) || known.get(key) == null && unreadable.get(key) != infos[i].lastModified()) {
                        known.put(key, read(server, infos[i]));
                    }
                }
            }
            for (Map.Entry<String, ItemInfo> e : known.entrySet()) {
                if (e.getValue() != null && !started.contains(e.getKey()) && isDue(e.getValue())) {
                    started.add(e.getKey());
                    new ItemUploadTask(e.getValue()).start();
                }
            }
        }
    }

    private boolean isWaiting(ItemInfo item) {
        for (Vector<Object> g : groups) {
            if (g.contains(item)) {
                return true;
            }
        }
        return false;
    }

    /** The server of folder ip_port, with the item account of the settings; null for another name. */
    private static ServerInfo serverInfo(String folder) {
        int cut = folder.lastIndexOf('_');
        int port = cut > 0 ? StringUtil.toInt(folder.substring(cut + 1), -1) : -1;
        if (port < 0) {
            return null;
        }
        ServerInfo si = new ServerInfo();
        si.setIP(folder.substring(0, cut));
        si.setPortNo(port);
        si.setID(PropertiesManager.getProperty("ItemServerUserID", ""));
        si.setPWD(PropertiesManager.getProperty("ItemServerPassword", ""));
        return si;
    }

    /** The item of the info file, added to its server's group. */
    private ItemInfo read(ServerInfo server, File info) {
        try {
            ItemInfo item = new ItemInfo(server, info);
            Vector<Object> group = null;
            for (Vector<Object> g : groups) {
                if (server.equals(g.get(0))) {
                    group = g;
                }
            }
            if (group == null) {
                group = new Vector<Object>();
                group.add(server);
                groups.add(group);
            }
            group.add(item);
            return item;
        } catch (IOException | JSONException e) {
            LOG.error("Cannot read the item info file " + info + ": " + e.getMessage());
            unreadable.put(info.getAbsolutePath(), info.lastModified());
            return null;
        }
    }

    /** Due at its start_time; a missing or unreadable time is now. */
    private static boolean isDue(ItemInfo item) {
        String start = item.getRequestJson().optString("start_time", "");
        try {
            return start.length() == 0 || new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }
}
