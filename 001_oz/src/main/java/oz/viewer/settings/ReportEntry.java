package oz.viewer.settings;

/**
 * One report of a document's settings.
 */
public class ReportEntry {
   /**
    * The report's option string: comma-separated key=value pairs (e.g.
    * "page_divide_pos=3,maxDataLength=100").
    */
   public String getOptions() {
      return options;
   }

   private String options = "";

    /**
     * The URL of the document the report is read from: the URL of its report (ModelItem.getUrl),
     * which the parameter table (connection.url) and openDocument set and loadDocumentUrl reads.
     */
    public String getUrl() {
        return item == null ? url : item.getUrl();
    }

    public void setUrl(String url) {
        if (item == null)
            this.url = url;
        else
            item.setUrl(url);
    }

    /** the report whose URL this is; not copied with the settings (DocSettings.getEntry sets it) */
    transient oz.viewer.model.ModelItem item;

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public int getKind() {
        return kind;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getHistoryPath() {
        return historyPath;
    }

    public String getHistoryData() {
        return historyData;
    }

    public String getLink() {
        return link;
    }

    /**
     * Adds the file names of the entry's link (comma-separated) to files; false when the link
     * names none.
     */
    public boolean collectFiles(oz.ObjectList files) {
        boolean any = false;
        String[] names = link.split(",");
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().length() == 0)
                continue;
            files.add(names[i].trim());
            any = true;
        }
        return any;
    }

    public void clearLink() {
        link = "";
    }

    private String url = "";
    private String root = "";
    private int kind;
    private String content = "";
    private String name = "";
    private String target = "";
    private String historyPath = "";
    private String historyData = "";
    private String link = "";

   /**
    * The name the report is shown with.
    */
   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName == null ? "" : displayName;
   }

   private String displayName = "";
}
