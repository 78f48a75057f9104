package ozdoc.core.archive;

/**
 * The header of a report archive: whether it is a saved document (OZD) and was modified, the
 * page count of each saved report, and the texts of the password prompt shown before opening it.
 */
public class DocumentHeader {
    /** the viewer saves the OZD entries the document helpers of OZReportAPI read */
    private static boolean ozdMode = true;

    /**
     * Whether the viewer works on saved documents (OZD) rather than report archives.
     */
    public static boolean isOzdMode() {
        return ozdMode;
    }

    public boolean isOzd() {
        return ozd;
    }

    public void setOzd(boolean ozd) {
        this.ozd = ozd;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The page count of the index-th saved report, 0 when there is none.
     */
    public int getPageCount(int index) {
        return index >= 0 && index < pageCounts.length ? pageCounts[index] : 0;
    }

    public void setPageCounts(int[] pageCounts) {
        this.pageCounts = pageCounts.clone();
    }

    public String getPromptTitle() {
        return promptTitle;
    }

    public String getPromptStyle() {
        return promptStyle;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public String getPromptIcon() {
        return promptIcon;
    }

    public String getPromptLabel() {
        return promptLabel;
    }

    public String getPromptMask() {
        return promptMask;
    }

    public String getPromptHint() {
        return promptHint;
    }

    public int getPromptLimit() {
        return promptLimit;
    }

    /**
     * Name of the wrapper class the archive asks the viewer to load, or null when it names none.
     */
    public String getWrapperClass() {
        return wrapperClass;
    }

    private boolean ozd;
    private boolean modified;
    private String wrapperClass;
    private int[] pageCounts = new int[0];
    private String promptTitle = "";
    private String promptStyle = "";
    private String promptMessage = "";
    private String promptIcon = "";
    private String promptLabel = "";
    private String promptMask = "";
    private String promptHint = "";
    private int promptLimit;
}
