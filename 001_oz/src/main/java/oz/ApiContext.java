package oz;

/**
 * State of one viewer run, one per thread: how the viewer was started and what the run hands
 * back to its caller.
 */
public class ApiContext {
   /**
    * The calling thread's context, created on first use.
    */
   public static ApiContext current() {
      return CURRENT.get();
   }

   /**
    * Starts a run on the calling thread with a fresh context; current() returns it until end().
    */
   public static ApiContext begin() {
      // the run's error message starts empty (it outlives end(), for the caller to read)
      oz.api.OZReportAPI.API_ERROR_MSG.remove();
      ApiContext context = new ApiContext();
      CURRENT.set(context);
      return context;
   }

   /**
    * Ends the calling thread's run and drops its context; the next current() starts a new one.
    */
   public static void end() {
      CURRENT.remove();
   }

   private static final ThreadLocal<ApiContext> CURRENT = ThreadLocal.withInitial(ApiContext::new);

   /** how the run was started; 0 unless the starter sets another mode */
   public int runMode;

   /**
    * Stands for a text run among an element's children: where the HTML renderer tracks the
    * previous sibling element, text seen last makes this element the previous one.
    */
   public final oz.text.html.dom.HtmlElement textNode = new oz.text.html.dom.HtmlElement("#text");

   /** the viewer runs for an API caller (command line, scheduler, server or host program) */
   public boolean apiMode;

   /** the run was started by a scheduler (runToScheduler, runToAPI) */
   public boolean schedulerMode;

   /** the run was started by a server (runToServer, previewRunToServer) */
   public boolean serverMode;

   /** the API run was asked for by a program other than the scheduler */
   public boolean otherAPICall;

   /** exported files are kept in memory (MemoryOutput.RESULT) instead of being written */
   public boolean memFileMode;

   /** a server export may split a page over several output pages */
   public boolean allowSplitPage;

   /** the requesting browser is Internet Explorer, and of a newer version */
   public boolean msieBrowser;
   public boolean ieNewVersion;

   /** set while an e-form bot run exports its files */
   public boolean inApi;

   /** base URL of images for Internet Explorer, "" when not set */
   public String ieImageUrl;

   /** the repository table handed in by a server preview run */
   public java.util.Hashtable repository;

   /** stores the files of an e-form bot run; null when they go to the work folder */
   public oz.api.IBindFileManager bindFileManager;

   /** viewer command an e-form bot run executes when the report is ready (12561: bind and export) */
   public int exportCommand;

   /** document name of an e-form bot run, and the text it hands back */
   public String docName;
   public String result;

   /**
    * Mode bits of the run: 0x1010 set for a server render, 0x402000 for a server export, 0xf00
    * the page-info mode, 0x2000 and 0x1000 skip writing init and end data. 1048592 is a full
    * rebuild of the pages into the work folder; a mode above 0x200000 reopens the document kept
    * in the work folder (0x401100 binds bindKey to bindValue in it).
    */
   public int flags;

   /** root folder of the run's work files; documents go under workPath + "/docs/" + index */
   public String workPath;

   /** page asked for by a page-info run */
   public int pageIndex;

   /**
    * binding request: id, key (a component's form id or name) and value, the field to focus
    * after it, and the JSON reply
    */
   public String bindId;
   public String bindKey;
   public String bindValue;
   public String changeFocus;
   public String bindResponse;

   /** edit and print rights read with a document's init data */
   public boolean editable;
   public boolean printable;

   /** non-zero while shapes may not be reinserted */
   public int lockState;

   /** the viewer runs inside the report designer (preview and export from the designer) */
   public boolean designer;

   /** exported PDF files carry the alternative text of each page's shapes after the document */
   public boolean altText;

   /** pages are drawn at 0, 0 instead of at their layout offset */
   public boolean noPageOffset;

   /** a frame is drawn around each exported page */
   public boolean pageBorder;

    // ---- members the exporters use ----
    /**
     * Path of an image file written beside embedded output: with next a new numbered file, else the
     * current one again; png chooses the extension. The path is kept for currentOutputUrl.
     */
    public String createOutputPath(String outputDir, boolean next, boolean png) {
        if (next || outputFileName == null) {
            outputFileCount++;
        }
        outputFileName = "image" + outputFileCount + (png ? ".png" : ".jpg");
        outputFilePath = outputDir + outputFileName;
        return outputFilePath;
    }

    /**
     * The address by which the output refers to the image file of the last createOutputPath: its
     * name, relative to the output folder (with next, the name the next file will have).
     */
    public String currentOutputUrl(boolean next, boolean png) {
        if (next || outputFileName == null) {
            return "image" + (outputFileCount + 1) + (png ? ".png" : ".jpg");
        }
        return outputFileName;
    }

    private int outputFileCount;
    private String outputFileName;
    private String outputFilePath;

    public boolean isEmbeddedOutput() {
        return embeddedOutput;
    }

    public boolean drawFrame;
    public boolean exportTextLayer;
    public boolean htmlCompat;
    public boolean ignoreOrigin;
    private boolean embeddedOutput;
    public boolean originExport;
    public boolean pluginDisabled;
    public int tempImageCount;
    public boolean writeFilesOnServer;

   /**
    * The template context (an oz.client.shape.Marker) whose script is running on this thread, or
    * null.
    */
   public Object activeMarker;

   /** index of the document's work folder (workPath + "/docs/" + index); -1 takes the next free one */
   public int documentIndex = -1;

   /** non-zero: no format may be exported */
   public int exportRestriction;

   /** set while a bind re-renders the pages, so they are built even when cached */
   public boolean forceRender;

   /** report files come from the server named in the settings, not from the report path */
   public boolean useAlternateSource;

   /** non-zero when the viewer runs inside a web server */
   public int webServerMode;
}
