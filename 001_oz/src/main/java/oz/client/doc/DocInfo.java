package oz.client.doc;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.http.HttpRequest;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JApplet;
import oz.DateHolder;
import oz.OZByteArray;
import oz.base.storage.ReportStorage;
import oz.cframework.cp.client.DataServerClient;
import oz.client.util.CJOZAttributeList;

/**
 * The repository connection and parameters of a document: server host, port, URL, user and password.
 * <p>
 * It is the document's repository agent: where the document's report, data and resources come
 * from (the repository server, or the storage of a saved document), its settings
 * (repository_agent.* attributes) and parameters, and the information kept with the document.
 */
public class DocInfo {
    public DocInfo() {
    }

    /** the repository server: its URL, or its host and port when there is no URL */
    public String serverUrl = "";
    public String serverHost = "";
    public int serverPort;

    /** the user the repository is used as */
    public String userId = "";
    public String password = "";

    /** the path of the document's storage */
    public String storagePath = "";

    /** further information saved with the document */
    public String extraData = "";

    /**
     * The applet the viewer runs in, for resources relative to its page; may be null.
     */
    public void setApplet(JApplet applet) {
        this.applet = applet;
    }

    public CJOZAttributeList getAttributeList() {
        return attributes;
    }

    public void setAttributeList(CJOZAttributeList attributes) {
        this.attributes = attributes;
    }

    /**
     * Sets the settings given (repository_agent.* attributes), keeping the others.
     */
    public void setAttributes(CJOZAttributeList settings) {
        attributes.putAll(settings);
    }

    /**
     * Parameters sent with repository requests.
     */
    public CJOZAttributeList getParameters() {
        return parameters;
    }

    public CJOZAttributeList getPrimaryInfo() {
        return primaryInfo;
    }

    public CJOZAttributeList getSecondaryInfo() {
        return secondaryInfo;
    }

    public String getStorageName() {
        return storageName;
    }

    public void setStorageName(String storageName) {
        this.storageName = storageName;
    }

    /**
     * The storage of a saved document the resources come from, and its path.
     */
    public void setStoragePath(String storagePath, ReportStorage storage) {
        this.storagePath = storagePath;
        this.storage = storage;
    }

    public ReportStorage getStorage() {
        return storage;
    }

    /**
     * Attributes sent with the next repository request only (the report asked for, the agent
     * type), besides the agent settings and the parameters.
     */
    public void setRequest(CJOZAttributeList request) {
        this.request = request;
    }

    /**
     * Fetches the resource named by name.value; data.value receives its bytes (OZByteArray).
     * <p>
     * A file: URL is a local file. A name starting "ozp:" (the prefix and leading slashes
     * dropped) is a repository item, and so is any other name that is not an http(s) URL when the
     * document has a server: it is asked from the server (cmd item) with the agent settings, the
     * parameters and the request set by setRequest. An http(s) URL is read with a GET, any other
     * name is a local file. refresh passes over the bytes load kept.
     */
    public void fetch(DateHolder name, DateHolder data, boolean refresh) throws IOException {
        String n = (String) name.value;
        CJOZAttributeList sent = request;
        request = null;
        byte[] bytes = refresh ? null : cache.get(n);
        if (bytes == null) {
            boolean url = n.regionMatches(true, 0, "http://", 0, 7) || n.regionMatches(true, 0, "https://", 0, 8);
            boolean hasServer = serverUrl.length() > 0 || serverHost.length() > 0;
            if (n.regionMatches(true, 0, "file:", 0, 5)) {
                bytes = Files.readAllBytes(new File(java.net.URI.create(n)).toPath());
            } else if (n.regionMatches(true, 0, "ozp:", 0, 4) || hasServer && !url) {
                if (!hasServer) {
                    throw new IOException("No repository server is set for " + n);
                }
                bytes = fetchItem(n.regionMatches(true, 0, "ozp:", 0, 4) ? n.substring(4) : n, sent);
            } else if (url) {
                HttpRequest get = new HttpRequest();
                get.open(n, "GET");
                try {
                    bytes = get.getStream().readAllBytes();
                } finally {
                    get.close();
                }
            } else {
                bytes = Files.readAllBytes(new File(n).toPath());
            }
        }
        data.value = new OZByteArray(bytes);
    }

    private byte[] fetchItem(String item, CJOZAttributeList sent) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("name", item.replaceFirst("^[/\\\\]+", ""));
        for (CJOZAttributeList list : new CJOZAttributeList[]{attributes, parameters, sent}) {
            for (int i = 0; list != null && i < list.getLength(); i++) {
                fields.put(list.getName(i), list.getValue(i));
            }
        }
        DataServerClient client = new DataServerClient();
        if (serverUrl.length() > 0) {
            client.setConnectionInfo(serverUrl, userId, password, false);
        } else {
            client.setConnectionInfo(serverHost, serverPort, userId, password, false);
        }
        return client.call("item", fields);
    }

    /**
     * Loads the item named by name.value (report, data module, ...); data.value receives a
     * CJDataInputStream over it, which the caller closes.
     * <p>
     * The bytes are those fetch gives; cache keeps them for the next load or fetch of the name,
     * refresh fetches them anew.
     */
    public void load(DateHolder name, DateHolder data, boolean cache, boolean refresh, boolean binary) throws IOException {
        DateHolder bytes = new DateHolder(null);
        fetch(name, bytes, refresh);
        byte[] b = ((OZByteArray) bytes.value).toArray();
        if (cache) {
            this.cache.put((String) name.value, b);
        }
        data.value = new CJDataInputStream(new ByteArrayInputStream(b));
    }

    /**
     * Splits path into its folder (up to the last '/' or '\\', kept in out.prefix) and its name
     * (out.formName).
     */
    public void resolve(String path, oz.client.geometry.ShapeGeometry out) {
        String p = path == null ? "" : path;
        int cut = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\')) + 1;
        out.prefix = p.substring(0, cut);
        out.formName = p.substring(cut);
    }

    /**
     * Reads what write wrote.
     */
    public void read(CJDataInputStream in, int version) throws IOException {
        attributes.read(in);
        parameters.read(in);
        primaryInfo.read(in);
        secondaryInfo.read(in);
        storageName = in.readUTF2();
        storagePath = in.readUTF2();
        extraData = in.readUTF2();
    }

    /**
     * The attributes, parameters, primary and secondary information, storage name and path and
     * the extra data.
     */
    public void write(CJDataOutputStream out, int version) throws IOException {
        attributes.write(out);
        parameters.write(out);
        primaryInfo.write(out);
        secondaryInfo.write(out);
        out.writeUTF2(storageName);
        out.writeUTF2(storagePath);
        out.writeUTF2(extraData);
    }

    /**
     * Drops the references to the applet and storage.
     */
    public void dispose() {
        applet = null;
        storage = null;
    }

    private JApplet applet;
    private CJOZAttributeList attributes = new CJOZAttributeList();
    private final CJOZAttributeList parameters = new CJOZAttributeList();
    private final CJOZAttributeList primaryInfo = new CJOZAttributeList();
    private final CJOZAttributeList secondaryInfo = new CJOZAttributeList();
    private String storageName = "";
    private ReportStorage storage;
    private CJOZAttributeList request;
    private final Map<String, byte[]> cache = new HashMap<String, byte[]>();

    // ---- members the exporters use ----
    /**
     * Fetches the binary resource named by binName.value as fetch does; binContents.value
     * receives its bytes (OZByteArray), binName.value the name fetch leaves.
     */
    public void loadBinData(oz.ObjectHolder binName, oz.ObjectHolder binContents, boolean refresh) throws IOException {
        DateHolder name = new DateHolder(binName.value);
        DateHolder data = new DateHolder(null);
        fetch(name, data, refresh);
        binName.value = name.value;
        binContents.value = data.value;
    }

}
