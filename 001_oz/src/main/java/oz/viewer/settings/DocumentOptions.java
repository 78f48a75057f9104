package oz.viewer.settings;

/**
 * Options of the document as a whole: which report is shown first and how the reports are loaded
 * and printed.
 */
public class DocumentOptions {
    /**
     * index of the report that keeps the selection (-1: none)
     */
    public int getFixedIndex() {
        return fixedIndex;
    }

    /**
     * index of the report navigated to at start
     */
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public boolean isFireChangeEvent() {
        return fireChangeEvent;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public boolean isShowTree() {
        return showTree;
    }

    /**
     * pages bound per page-bind command
     */
    public int getBindInterval() {
        return bindInterval;
    }

    public boolean isDirectPrint() {
        return directPrint;
    }

    public boolean isPrintAllowed() {
        return printAllowed;
    }

    /**
     * The host is told when the document closes.
     */
    public boolean notifyOnClose() {
        return closeNotified;
    }

    /**
     * The view is redrawn after each page change.
     */
    public boolean refreshOnPageChange() {
        return pageChangeRefresh;
    }

    public boolean getPrintFlag() {
        return printFlag;
    }

    private int fixedIndex = -1;
    private int startIndex;
    private boolean fireChangeEvent;
    private boolean lazyLoad;
    private boolean showTree;
    private int bindInterval;
    private boolean directPrint;
    private boolean printFlag;
    private boolean printAllowed = true;
    private boolean closeNotified;
    private boolean pageChangeRefresh;
}
