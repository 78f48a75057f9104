package oz.viewer.settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import oz.BoolHolder;
import oz.ObjectList;
import oz.viewer.export.ExportContext;
import oz.viewer.host.ReportViewerHost;
import oz.viewer.model.ModelItem;
import oz.viewer.model.ViewerOptions;
import oz.PropertyTable;

/**
 * Settings of a document to show: one entry per report it holds, in order, and the option
 * groups of the viewer and of each export format.
 */
public class DocSettings {
   public DocSettings() {
      entries = new ObjectList(ReportEntry.class);
   }

   public void addEntry(ReportEntry entry) {
      entries.add(entry);
   }

   /**
    * The entry of the index-th report; the entries up to it are made when the settings do not
    * hold them yet (a new document has its report 0).
    */
   public ReportEntry getEntry(int index) {
      while (entries.size() <= index)
         entries.add(new ReportEntry());
      ReportEntry entry = (ReportEntry)entries.get(index);
      entry.item = getItem(index);
      return entry;
   }

   /**
    * Options that hold for all exports of the document and for the viewer.
    */
   public GeneralOptions getOptions() {
      return options;
   }

   /**
    * Options of the viewer showing the document.
    */
   public ViewerOptions getViewerOptions() {
      return viewerOptions;
   }

   public DebugOptions getDebugOptions() {
      return debugOptions;
   }

   /**
    * Mail the exported files are sent with.
    */
   public MailSettings mail() {
      return mail;
   }

   /**
    * Title and file name of the origin document a post-processing module makes.
    */
   public ExportSettings origin() {
      return origin;
   }

   /**
    * Flag handed to the exporters that write resources of their own.
    */
   public BoolHolder resources() {
      return resources;
   }

   /**
    * Excel export (format code 0, and the mail variants 17 and 29).
    */
   public ExportSettings getXlsOptions() {
      return xlsOptions;
   }

   /**
    * Excel export of format code 23.
    */
   public ExportSettings getXlsxOptions() {
      return xlsxOptions;
   }

   /**
    * PowerPoint export (code 1).
    */
   public ExportSettings ppt() {
      return ppt;
   }

   /**
    * Spreadsheet export (code 2).
    */
   public ExportSettings sheet() {
      return sheet;
   }

   /**
    * PDF export (code 3).
    */
   public ViewerSettings pdf() {
      return pdf;
   }

   /**
    * Text export (code 4).
    */
   public TextSettings text() {
      return text;
   }

   /**
    * CSV export (code 5).
    */
   public TextSettings csv() {
      return csv;
   }

   /**
    * SVG export (code 6).
    */
   public ExportSettings getSvgOptions() {
      return svgOptions;
   }

   /**
    * XML export (code 8).
    */
   public ExportSettings xml() {
      return xml;
   }

   /**
    * Document export of code 9.
    */
   public ExportSettings xmlFile() {
      return xmlFile;
   }

   /**
    * TIFF export (code 10).
    */
   public ExportSettings tiff() {
      return tiff;
   }

   /**
    * Saving the document itself (code 11).
    */
   public PageWriterSettings pageWriter() {
      return pageWriter;
   }

   /**
    * HDM export (code 13).
    */
   public TextSettings hdm() {
      return hdm;
   }

   /**
    * Word-processor export (codes 14 and 15).
    */
   public ReportViewerHost word() {
      return word;
   }

   /**
    * RTF export (code 16).
    */
   public ExportSettings rtf() {
      return rtf;
   }

   /**
    * Chart export (code 19).
    */
   public ExportSettings chart() {
      return chart;
   }

   /**
    * Image export (code 22).
    */
   public ExportSettings image() {
      return image;
   }

   /**
    * Vector export (code 24).
    */
   public ExportSettings vector() {
      return vector;
   }

   /**
    * Fragment export (code 25).
    */
   public ExportSettings fragment() {
      return fragment;
   }

   /**
    * Barcode export (code 26).
    */
   public ExportSettings barcode() {
      return barcode;
   }

   /**
    * Bitmap export (code 28).
    */
   public ExportSettings bitmap() {
      return bitmap;
   }

   /**
    * Braille text export (code 30).
    */
   public TextSettings brailleText() {
      return brailleText;
   }

   /**
    * Braille export (code 31).
    */
   public ExportSettings braille() {
      return braille;
   }

   /**
    * HTML export (code 32).
    */
   public oz.viewer.options.HtmlExportOptions getHtmlOptions() {
      return htmlOptions;
   }

   /**
    * Document-layout export of code 33.
    */
   public ExportContext hwpml() {
      return hwpml;
   }

   /**
    * HWPX export (code 35).
    */
   public ExportSettings hwpx() {
      return hwpx;
   }

   /**
    * DOCX export (code 34).
    */
   public ExportContext docx() {
      return docx;
   }

   /**
    * The i-th report of the document; the reports up to it are made when the settings do not
    * hold them yet (a new document has its report 0).
    */
   public ModelItem getItem(int index) {
      while (items.size() <= index)
         items.add(new ModelItem());
      ModelItem item = (ModelItem)items.get(index);
      // the report belongs to these settings (a copy's items belong to the copy)
      item.setDocument(this);
      return item;
   }

   /**
    * Where the document is read from: the source of its first report, or "" when it holds none.
    */
   public String getSource() {
      if (items.size() == 0)
         return "";
      return getItem(0).getSource();
   }

   /**
    * Name the output files get when none is set: the name of the first report, or "" when the
    * document holds none.
    */
   public String getDefaultFileName() {
      if (items.size() == 0)
         return "";
      return getItem(0).getReportName();
   }

   /**
    * Copies these settings into target, each option group as a copy of its own, so that changing
    * target leaves these settings as they are.
    */
   public void copyTo(DocSettings target) {
      copyFields(this, target, DocSettings.class);
      // the HTML options belong to the settings that hold them: target's are made for target
      target.htmlOptions = new oz.viewer.options.HtmlExportOptions(target);
      copyFields(htmlOptions, target.htmlOptions, oz.viewer.options.HtmlExportOptions.class);
   }

   /**
    * Copies the fields declared by type and its superclasses from source to target. Option
    * groups (classes of this package or of the viewer model) are copied into new objects;
    * lists are copied element by element with their elements copied the same way; value stores
    * (Accessor) into new stores with the same entries.
    */
   private static void copyFields(Object source, Object target, Class type) {
      for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
         Field[] fields = c.getDeclaredFields();
         for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // a transient field refers back to the settings that own the object
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()))
               continue;
            try {
               f.setAccessible(true);
               f.set(target, copyValue(f.get(source)));
            } catch (IllegalAccessException e) {
               throw new IllegalStateException(e);
            }
         }
      }
   }

   private static Object copyValue(Object value) {
      if (value == null)
         return null;
      if (value instanceof ObjectList) {
         ObjectList list = (ObjectList)value;
         ObjectList copy = new ObjectList(Object.class);
         for (int i = 0; i < list.size(); i++)
            copy.add(copyValue(list.get(i)));
         return copy;
      }
      if (value instanceof BoolHolder)
         return new BoolHolder(((BoolHolder)value).value);
      if (value instanceof oz.Accessor) {
         oz.Accessor copy = new oz.Accessor();
         for (Object key : ((oz.Accessor)value).keySet())
            copy.put(key, ((oz.Accessor)value).get(key));
         return copy;
      }
      String name = value.getClass().getName();
      if (!name.startsWith("oz.viewer.settings.") && !name.startsWith("oz.viewer.model.")
            && !name.startsWith("oz.viewer.host.") && !name.startsWith("oz.viewer.export."))
         return value;
      try {
         Object copy = value.getClass().getDeclaredConstructor().newInstance();
         copyFields(value, copy, value.getClass());
         return copy;
      } catch (ReflectiveOperationException e) {
         return value;
      }
   }

   private ObjectList entries;
   private ObjectList items = new ObjectList(ModelItem.class);
   private GeneralOptions options = new GeneralOptions();
   private ViewerOptions viewerOptions = new ViewerOptions();
   private DebugOptions debugOptions = new DebugOptions();
   private MailSettings mail = new MailSettings();
   private ExportSettings origin = new ExportSettings();
   private BoolHolder resources = new BoolHolder(false);
   private ExportSettings xlsOptions = new ExportSettings();
   private ExportSettings xlsxOptions = new ExportSettings();
   private ExportSettings ppt = new ExportSettings();
   private ExportSettings sheet = new ExportSettings();
   private ViewerSettings pdf = new ViewerSettings();
   private TextSettings text = new TextSettings();
   private TextSettings csv = new TextSettings();
   private ExportSettings svgOptions = new ExportSettings();
   private ExportSettings xml = new ExportSettings();
   private ExportSettings xmlFile = new ExportSettings();
   private ExportSettings tiff = new ExportSettings();
   private PageWriterSettings pageWriter = new PageWriterSettings();
   private TextSettings hdm = new TextSettings();
   private ReportViewerHost word = new ReportViewerHost();
   private ExportSettings rtf = new ExportSettings();
   private ExportSettings chart = new ExportSettings();
   private ExportSettings image = new ExportSettings();
   private ExportSettings vector = new ExportSettings();
   private ExportSettings fragment = new ExportSettings();
   private ExportSettings barcode = new ExportSettings();
   private ExportSettings bitmap = new ExportSettings();
   private TextSettings brailleText = new TextSettings();
   private ExportSettings braille = new ExportSettings();
   private oz.viewer.options.HtmlExportOptions htmlOptions = new oz.viewer.options.HtmlExportOptions(this);
   private ExportContext hwpml = new ExportContext();
   private ExportContext docx = new ExportContext();
   private ExportSettings hwpx = new ExportSettings();

   /**
    * Saved-document (OZD) settings of the document and what loading it found.
    */
   public oz.viewer.model.OzdInfo getOzdInfo() {
      return ozdInfo;
   }

   /**
    * The data definitions of the index-th report, made (with those before it) on first use.
    */
   public oz.viewer.model.OdiInfo getOdiInfo(int index) {
      while (odiInfos.size() <= index)
         odiInfos.add(new oz.viewer.model.OdiInfo());
      return (oz.viewer.model.OdiInfo)odiInfos.get(index);
   }

   /**
    * The user the document is shown to.
    */
   public oz.viewer.model.UserInfo getUserInfo() {
      return userInfo;
   }

   /**
    * Options of input forms.
    */
   public oz.viewer.model.EformOptions getEformOptions() {
      return eformOptions;
   }

   private final oz.viewer.model.OzdInfo ozdInfo = new oz.viewer.model.OzdInfo();
   private final ObjectList odiInfos = new ObjectList(oz.viewer.model.OdiInfo.class);
   private final oz.viewer.model.UserInfo userInfo = new oz.viewer.model.UserInfo();
   private final oz.viewer.model.EformOptions eformOptions = new oz.viewer.model.EformOptions();

   /**
    * The client showing the document.
    */
   public ClientSettings getClientOptions() {
      return clientOptions;
   }

   /**
    * Whether the document is shown for designing or editing.
    */
   public ViewerMode getMode() {
      return viewerMode;
   }

   /**
    * Whether the document is shown for entering input.
    */
   public InputSettings getInput() {
      return input;
   }

   /**
    * The mode of the document's layout and of its rendering.
    */
   public LayoutSettings getLayoutSettings() {
      return layoutSettings;
   }

   public ModeSetting getRenderSettings() {
      return renderSettings;
   }

   /**
    * How the pages are shown.
    */
   public ViewSettings getViewSettings() {
      return options;
   }

   /**
    * The paper the document is laid out on.
    */
   public PaperSetup getPageSetup() {
      return pageSetup;
   }

   /**
    * The name of the document.
    */
   public SettingValue getDocumentName() {
      return documentName;
   }

   /**
    * The repository server of the index-th report, made (with those before it) on first use.
    */
   public ServerInfo getServerInfo(int index) {
      while (serverInfos.size() <= index)
         serverInfos.add(new ServerInfo());
      return (ServerInfo)serverInfos.get(index);
   }

   /**
    * The saving and loading options of the document (ReportCache's settings).
    */
   public ViewerOptions getSettings() {
      return getViewerOptions();
   }

   private final ClientSettings clientOptions = new ClientSettings();
   private final ViewerMode viewerMode = new ViewerMode();
   private final InputSettings input = new InputSettings();
   private final LayoutSettings layoutSettings = new LayoutSettings();
   private final ModeSetting renderSettings = new ModeSetting();
   private final PaperSetup pageSetup = new PaperSetup();
   private final SettingValue documentName = new SettingValue();
   private final ObjectList serverInfos = new ObjectList(ServerInfo.class);

   /**
    * Title of the document, shown with its errors.
    */
   public String getTitle() {
      return title;
   }

   /**
    * Where a host shows the document's errors; "" for the default.
    */
   public String getErrorTarget() {
      return errorTarget;
   }

   /**
    * The user's parameters as one text, entries separated by "$oz$".
    */
   public String getUserParameters() {
      return userParameters;
   }

   private String title = "";
   private String errorTarget = "";
   private String userParameters = "";

   /**
    * Options of the document as a whole (start report, loading, printing).
    */
   public DocumentOptions getDocumentOptions() {
      return documentOptions;
   }

   /**
    * Print options of the reports.
    */
   public FontConfig getPrintOptions() {
      return printOptions;
   }

   /**
    * How the viewer prints.
    */
   public PrintSettings getPrintSettings() {
      return printSettings;
   }

   /**
    * What the comment bar shows.
    */
   public CommentSettings getCommentSettings() {
      return commentSettings;
   }

   /**
    * The comment tool chosen.
    */
   public CommentTool getCommentTool() {
      return commentTool;
   }

   /**
    * Where the report data comes from.
    */
   public DataOptions getDataOptions() {
      return dataOptions;
   }

   /**
    * The data sources of the document.
    */
   public DataSources getDataSources() {
      return dataSources;
   }

   /**
    * Which events go to the host.
    */
   public EventOptions getEventOptions() {
      return eventOptions;
   }

   /**
    * State of the form input.
    */
   public FormState getFormState() {
      return formState;
   }

   /**
    * Form values to apply: "<data set or OZFormParam>,<name>" to value.
    */
   public oz.Accessor getFormValues() {
      return formValues;
   }

   /**
    * The host component the report is shown in.
    */
   public HostSettings getHost() {
      return host;
   }

   /**
    * Layout state of the report.
    */
   public LayoutSettings getLayout() {
      return layout;
   }

   /**
    * The trace log.
    */
   public LogSettings getLogSettings() {
      return logSettings;
   }

   /**
    * Merging of reports.
    */
   public MergeOptions getMerge() {
      return merge;
   }

   /**
    * Form modes.
    */
   public Modes getModes() {
      return modes;
   }

   /**
    * Position of the report in the document.
    */
   public ReportPosition getPosition() {
      return position;
   }

   /**
    * Saved or changed state.
    */
   public DocState getState() {
      return state;
   }

   /**
    * Environment of the viewer.
    */
   public EnvironmentSettings getEnvironment() {
      return environment;
   }

   /**
    * Colors of the viewer panels.
    */
   public ColorSettings getColors() {
      return colors;
   }

   /**
    * Options of the program the viewer runs in.
    */
   public AppOptions getAppOptions() {
      return appOptions;
   }

   /**
    * Tool bar of the report.
    */
   public ToolbarSettings getToolbar() {
      return toolbar;
   }

   /**
    * Lock state of the form.
    */
   public LockInfo getLockInfo() {
      return lockInfo;
   }

   /**
    * The memo of the report.
    */
   public MemoInfo getMemoInfo() {
      return memoInfo;
   }

   /**
    * Form parameters of the report.
    */
   public FormParameters getFormParameters() {
      return formParameters;
   }

   /**
    * Options of the form.
    */
   public FormOptions getFormOptions() {
      return formOptions;
   }

   /**
    * View mode settings of the viewer window.
    */
   public ViewModes getViewModes() {
      return viewModes;
   }

   /**
    * Options of a silent text search.
    */
   public FindOptions getFindOptions() {
      return findOptions;
   }

   /**
    * Permissions of the document.
    */
   public Permissions getPermissions() {
      return permissions;
   }

   /**
    * MHT export.
    */
   public ExportSettings getMhtOptions() {
      return mhtOptions;
   }

   /**
    * Export of formats without options of their own.
    */
   public ExportSettings getDefaultExportOptions() {
      return defaultExportOptions;
   }

   /**
    * Export settings of the report.
    */
   public ExportSettings getExportSettings() {
      return exportSettings;
   }

   /**
    * Form data of the report, by key.
    */
   public oz.Accessor getDataStore() {
      return dataStore;
   }

   private DocumentOptions documentOptions = new DocumentOptions();
   private FontConfig printOptions = new FontConfig();
   private PrintSettings printSettings = new PrintSettings();
   private CommentSettings commentSettings = new CommentSettings();
   private CommentTool commentTool = new CommentTool();
   private DataOptions dataOptions = new DataOptions();
   private DataSources dataSources = new DataSources();
   private EventOptions eventOptions = new EventOptions();
   private FormState formState = new FormState();
   private oz.Accessor formValues = new oz.Accessor();
   private HostSettings host = new HostSettings();
   private LayoutSettings layout = new LayoutSettings();
   private LogSettings logSettings = new LogSettings();
   private MergeOptions merge = new MergeOptions();
   private Modes modes = new Modes();
   private ReportPosition position = new ReportPosition();
   private DocState state = new DocState();
   private EnvironmentSettings environment = new EnvironmentSettings();
   private ColorSettings colors = new ColorSettings();
   private AppOptions appOptions = new AppOptions();
   private ToolbarSettings toolbar = new ToolbarSettings();
   private LockInfo lockInfo = new LockInfo();
   private MemoInfo memoInfo = new MemoInfo();
   private FormParameters formParameters = new FormParameters();
   private FormOptions formOptions = new FormOptions();
   private ViewModes viewModes = new ViewModes();
   private FindOptions findOptions = new FindOptions();
   private Permissions permissions = new Permissions();
   private ExportSettings mhtOptions = new ExportSettings();
   private ExportSettings defaultExportOptions = new ExportSettings();
   private ExportSettings exportSettings = new ExportSettings();
   private oz.Accessor dataStore = new oz.Accessor();

   /**
    * Settings of data set index; made (with those before it) on first use.
    */
   public DataSettings getDataSettings(int index) {
      while (dataSettings.size() <= index)
         dataSettings.add(new DataSettings());
      return (DataSettings)dataSettings.get(index);
   }

   /**
    * Settings of form page index; made (with those before it) on first use.
    */
   public FormPage getPage(int index) {
      while (pages.size() <= index)
         pages.add(new FormPage());
      return (FormPage)pages.get(index);
   }

   /**
    * The report's name, and the name shown for it in the report tree ("" for the report name).
    */
   public String getReportName() {
      return reportName;
   }

   public void setReportName(String reportName) {
      this.reportName = reportName;
   }

   public String getDisplayName() {
      return displayName.length() > 0 ? displayName : reportName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   /**
    * The report parameters as one text ("name=value" items).
    */
   public String getParameters() {
      return parameters;
   }

   public void setParameters(String parameters) {
      this.parameters = parameters;
   }

   /**
    * Index of the form page the values are for.
    */
   public int getPageIndex() {
      return pageIndex;
   }

   public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
   }

   /**
    * The program context the settings were made in.
    */
   public void setContext(oz.viewer.app.AppContext context) {
      this.context = context;
   }

   public oz.viewer.app.AppContext getContext() {
      return context;
   }

   /**
    * Adds the reports (entries and items) of other after these.
    */
   public void addSettings(DocSettings other) {
      for (int i = 0; i < other.entries.size(); i++)
         entries.add(other.entries.get(i));
      for (int i = 0; i < other.items.size(); i++)
         items.add(other.items.get(i));
   }

   private final ObjectList dataSettings = new ObjectList(DataSettings.class);
   private final ObjectList pages = new ObjectList(FormPage.class);
   private String reportName = "";
   private String displayName = "";
   private String parameters = "";
   private int pageIndex;
   private oz.viewer.app.AppContext context;

   /**
    * How the pages are numbered.
    */
   public PageNumbering getPageNumbering() {
      return pageNumbering;
   }

   private PageNumbering pageNumbering = new PageNumbering();

   /**
    * How the viewer lays the document's reports out.
    */
   public RootLayout getRootLayout() {
      return rootLayout;
   }

   private final RootLayout rootLayout = new RootLayout();

   public LanguageOptions getLanguageOptions() {
      return languageOptions;
   }

   private final LanguageOptions languageOptions = new LanguageOptions();

   public InitOptions getInitOptions() {
      return initOptions;
   }

   private final InitOptions initOptions = new InitOptions();

   /**
    * The default properties of the memo, image memo, arrow, circle, line, rectangle and check
    * mark shapes scripts add to pages (null when none are set).
    */
   public PropertyTable getMemoStyle() {
      return memoStyle;
   }

   public PropertyTable getImageStyle() {
      return imageStyle;
   }

   public PropertyTable getArrowStyle() {
      return arrowStyle;
   }

   public PropertyTable getCircleStyle() {
      return circleStyle;
   }

   public PropertyTable getLineStyle() {
      return lineStyle;
   }

   public PropertyTable getRectangleStyle() {
      return rectangleStyle;
   }

   public PropertyTable getCheckMarkStyle() {
      return checkMarkStyle;
   }

   private PropertyTable memoStyle;
   private PropertyTable imageStyle;
   private PropertyTable arrowStyle;
   private PropertyTable circleStyle;
   private PropertyTable lineStyle;
   private PropertyTable rectangleStyle;
   private PropertyTable checkMarkStyle;
}
