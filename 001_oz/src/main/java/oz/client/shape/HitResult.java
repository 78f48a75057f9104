package oz.client.shape;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The link of a shape, followed when the shape is clicked. Its kind says what it opens: 1 a report
 * server or servlet, 17 a URL, 18 a URL posted with the form, 33 a table-of-contents entry, 65 an
 * executable, 97 an event, 129 a repository item. Parameters, options and browser options are kept
 * in the order they were set.
 */
public class HitResult {

    public HitResult(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    /**
     * A report server link: host, port and server name.
     */
    public void setServer(String host, int port, String serverName) {
        this.target = host;
        this.port = port;
        this.name = serverName;
    }

    /**
     * A servlet link: the servlet URL and the window options it opens with.
     */
    public void setServlet(String url, String windowOption) {
        this.target = url;
        this.option = windowOption;
    }

    public void setUrl(String url, String windowOption) {
        this.target = url;
        this.option = windowOption;
    }

    /**
     * A URL the form data of formId is posted to.
     */
    public void setPostUrl(String url, String windowOption, String formId) {
        this.target = url;
        this.option = windowOption;
        this.name = formId;
    }

    public void setTocText(String text) {
        this.target = text;
    }

    public void setRepository(String itemName, String option) {
        this.target = itemName;
        this.option = option;
    }

    /**
     * An executable to run, with its options.
     */
    public void setExecute(String file, String option) {
        this.target = file;
        this.option = option;
    }

    /**
     * An event link: the event name and key passed on, the mouse buttons it answers (1 left,
     * 2 right) and whether it is enabled.
     */
    public void setEvent(String eventName, String keyName, int buttons, boolean enabled) {
        this.target = eventName;
        this.name = keyName;
        this.buttons = buttons;
        this.enabled = enabled;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addOption(String name, String value) {
        options.put(name, value);
    }

    public void addBrowserOption(String name, String value) {
        browserOptions.put(name, value);
    }

    /** the server host, URL, TOC text, item, file or event name */
    public String getTarget() {
        return target;
    }

    /** the window option, repository option or execute option */
    public String getOption() {
        return option;
    }

    /** the server name, form id or event key */
    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    private final int kind;
    private String target = "";
    private String option = "";
    private String name = "";
    private int port;
    private int buttons;
    private boolean enabled;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private final Map<String, String> browserOptions = new LinkedHashMap<String, String>();

    // ---- members the exporters use ----
    public String query;
}
