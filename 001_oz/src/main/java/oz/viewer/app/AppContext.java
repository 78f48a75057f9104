package oz.viewer.app;

import java.util.Properties;
import oz.viewer.report.ReportViewer;

/**
 * What the viewer knows about the program it runs in: run modes, base URL and resources, the
 * login, the proxy, and the busy/loading state the host window shows.
 */
public class AppContext {

    /**
     * runMode 2: the viewer runs for a host process and sends its events as text blocks (no
     * applet script); 1: the window keeps its own bounds.
     */
    public int runMode;

    /** appMode 2: a host program embeds the viewer; 3: the viewer runs as an applet */
    public int appMode;

    /** mode 2: user actions go to the host as events */
    public int mode;

    /** displayMode 1: the window bounds are not changed by the reports */
    public int displayMode;

    /**
     * The viewer this context belongs to.
     */
    public void attach(ReportViewer viewer) {
        this.viewer = viewer;
    }

    public ReportViewer getViewer() {
        return viewer;
    }

    /**
     * Base URL against which relative report and resource paths are resolved.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Folder or URL the viewer's resources (texts, images) are read from.
     */
    public String getResourceBase() {
        return resourceBase;
    }

    /**
     * Character set of parameter files.
     */
    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Configuration items of the program.
     */
    public Properties getConfig() {
        return config;
    }

    /**
     * The user the viewer runs for (used in the trace log).
     */
    public String getLoginId() {
        return loginId;
    }

    /**
     * Folder for temporary files.
     */
    public String getTempDir() {
        return tempDir;
    }

    public void setTempDir(String tempDir) {
        this.tempDir = tempDir;
    }

    /**
     * A user works with the viewer (it is not run by a program).
     */
    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Progress dialogs may be cancelled.
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Progress dialogs are shown for exports.
     */
    public boolean isShowProgress() {
        return showProgress;
    }

    /**
     * The viewer works (the host shows a busy cursor).
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
        if (viewer != null && viewer.frame != null)
            viewer.frame.setCursor(java.awt.Cursor.getPredefinedCursor(busy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * A report is being loaded.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Connections to the report server go through the proxy.
     */
    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    private ReportViewer viewer;
    private String baseUrl = "";
    private String resourceBase = "";
    private String charset = "UTF-8";
    private final Properties config = new Properties();
    private String loginId = "";
    private String tempDir = System.getProperty("java.io.tmpdir");
    private boolean interactive = true;
    private boolean cancelable = true;
    private boolean showProgress = true;
    private boolean busy;
    private boolean loading;
    private boolean proxyEnabled;
    private String proxyAddress = "";

    /**
     * The parameter texts of the documents the viewer opened, parsed (shared by all of them).
     */
    public oz.viewer.param.ParameterHashtable getParamCache() {
        return paramCache;
    }

    private final oz.viewer.param.ParameterHashtable paramCache = new oz.viewer.param.ParameterHashtable();

    /**
     * The display the viewer shows documents on (displayMode).
     */
    public int getDisplay() {
        return displayMode;
    }

    /**
     * Takes the options of the program (tool bar and print mode).
     */
    public void applyOptions(oz.viewer.settings.AppOptions options) {
        if (options == null)
            return;
        toolbarMode = options.getToolbarMode();
        printMode = options.getPrintMode();
    }

    /**
     * How the host shows the tool bar.
     */
    public void setToolbarMode(int toolbarMode) {
        this.toolbarMode = toolbarMode;
    }

    public int getToolbarMode() {
        return toolbarMode;
    }

    /**
     * How the host prints (PrintSettings mode).
     */
    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public int getPrintMode() {
        return printMode;
    }

    private int toolbarMode;
    private int printMode;
}
