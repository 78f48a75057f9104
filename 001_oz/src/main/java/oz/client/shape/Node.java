package oz.client.shape;

import java.io.IOException;

import oz.ObjectList;
import oz.util.StringSplitter;
import oz.client.graphics.Context;
import oz.client.page.PageSetup;
import oz.client.page.PaperInfo;
import oz.client.page.PrintInfo;
import oz.d.api.Sink;
import oz.viewer.document.DocumentLoader;
import oz.client.FloatValue;
import oz.client.BorderThickness;
import oz.client.BorderRadius;
import oz.client.Point2;
import oz.client.data.DataTable;

/**
 * A report being laid out: it places its items on its current page from the cursor down, opens
 * new pages as they fill, and hands finished pages to its sink.
 */
public class Node extends GroupComponent {
   public Node() {
      this(new PageSetup(), null);
   }

   public Node(PageSetup setup, Sink sink) {
      this.setup = setup;
      this.sink = sink;
      cursor = new LayoutCursor();
      shapes = new Page(setup);
   }

   /**
    * Makes the node ready to hand pages to its sink: its first page is opened and the cursor
    * set to its top.
    */
   public void prepare() {
      pages.clear();
      openPage();
   }

   /**
    * Sets the lowest edge the layout may use on the current page.
    */
   public void setBottom(double bottom) {
      this.bottom = bottom;
   }

   /**
    * Lays out items (the bands of a job, BandComponent) on the current page from the cursor
    * down, data the table (DataTable) whose current row the bands' fields show (null: none). A
    * band that does not fit below the page's headers goes to a new page, which gets the page
    * headers first.
    */
   public void addItems(ObjectList items, Object data, Object parent, int flags) throws IOException {
      for (int i = 0; i < items.size(); i++) {
         BandComponent band = (BandComponent)items.get(i);
         int columns = band instanceof DataBand ? ((DataBand)band).getColumns() : 1;
         if (band == labelBand && labelColumn < columns) {
            // the next label of a label sheet's row, beside the one before it
            place(band, (DataTable)data, cursor.getY() - band.getHeight(), labelColumn++ * band.getWidth());
            continue;
         }
         if (cursor.getY() + band.getHeight() > bottom && cursor.getY() > bodyTop) {
            newPage();
            repeatItems(getBands(BandComponent.PAGE_HEADER), null, parent, flags, true);
         }
         place(band, (DataTable)data, cursor.getY(), 0);
         cursor.setY(cursor.getY() + band.getHeight());
         labelBand = columns > 1 ? band : null;
         labelColumn = 1;
      }
   }

   /** the label sheet whose row is being filled, and the column of its next label */
   private BandComponent labelBand;
   private int labelColumn;

   /**
    * Lays out items again on a newly opened page, e.g. repeated headers (header: the items are
    * the page's headers, the page's body starts below them).
    */
   public void repeatItems(ObjectList items, Object data, Object parent, int flags, boolean header) throws IOException {
      for (int i = 0; i < items.size(); i++) {
         BandComponent band = (BandComponent)items.get(i);
         place(band, (DataTable)data, cursor.getY(), 0);
         cursor.setY(cursor.getY() + band.getHeight());
      }
      if (header)
         bodyTop = cursor.getY();
   }

   /**
    * Finishes the current page (its page footers at the bottom) and hands it to the sink, then
    * opens a new one, which becomes shapes.
    */
   public void newPage() throws IOException {
      closePage(false);
      openPage();
   }

   /**
    * Lays the current page out again after shapes were added to it.
    */
   public void relayout(boolean all) throws IOException {
      layoutValid = true;
      boundsValid = true;
   }

   /**
    * Finishes the last page and fills the page number fields of all the node's pages; the sink is
    * flushed by the caller once every report is laid out.
    */
   public void finish() throws IOException {
      closePage(true);
      for (int i = 0; i < pages.size(); i++)
         fillPageFields((Page)pages.get(i), i + 1, pages.size());
   }

   /**
    * Gives page its number among total pages and fills its page-number fields (data type 3:
    * Page_Number, Total_Page, Page_Of_Total with the element's page separator).
    */
   public static void fillPageFields(Page page, int number, int total) {
      page.setTotal(total);
      for (int j = 0; j < page.getShapeCount(); j++) {
         Shape shape = page.getShape(j);
         if (shape instanceof ButtonElement && ((ButtonElement)shape).getDataType() == 3)
            fillPageField((ButtonElement)shape, number, total);
      }
   }

   /**
    * The node's bands of kind (BandComponent.getElementType), in order.
    */
   public ObjectList getBands(int kind) {
      ObjectList bands = new ObjectList(BandComponent.class);
      for (int i = 0; i < getShapeCount(); i++) {
         Shape shape = getShape(i);
         if (shape instanceof BandComponent && !(shape instanceof DataBand) && ((BandComponent)shape).getElementType() == kind)
            bands.add(shape);
      }
      return bands;
   }

   private void openPage() {
      Point2 paper = getItem(0).getSize();
      Page page = new Page(setup);
      page.marker = marker;
      page.report = this;
      page.owner = this;
      page.setWidth(paper.x);
      page.setHeight(paper.y);
      page.setPaper(paper.x, paper.y, getItem(0).getMargins());
      page.setPageIndex(pages.size());
      shapes = page;
      cursor.setY(0);
      bodyTop = 0;
      labelBand = null;
      bottom = setup.getBounds().height - height(getBands(BandComponent.PAGE_FOOTER));
   }

   private void closePage(boolean last) throws IOException {
      ObjectList footers = getBands(BandComponent.PAGE_FOOTER);
      double y = setup.getBounds().height - height(footers);
      for (int i = 0; i < footers.size(); i++) {
         BandComponent band = (BandComponent)footers.get(i);
         place(band, null, y, 0);
         y += band.getHeight();
      }
      pages.add(shapes);
      ObjectList batch = new ObjectList(Page.class);
      batch.add(shapes);
      sink.write(batch, pages.size() - 1, false, false, last);
   }

   private static double height(ObjectList bands) {
      double height = 0;
      for (int i = 0; i < bands.size(); i++)
         height += ((BandComponent)bands.get(i)).getHeight();
      return height;
   }

   /**
    * Copies the shapes of band onto the current page at left, top, their fields showing the
    * current row of data (or of their own data set).
    */
   private void place(BandComponent band, DataTable data, double top, double left) {
      for (int i = 0; i < band.getShapeCount(); i++) {
         Shape copy = band.getShape(i).copy(shapes);
         // the page holds the copy; the band it was made from stays its owner (a script's GetBand)
         copy.owner = band;
         // and the rows it was laid out over (a script's GetDataSetSUM, GetDataSetValue)
         if (data != null) {
            copy.layoutData = data;
            copy.layoutRows = new int[] { Math.max(summaryFrom, 0), summaryFrom >= 0 ? summaryTo : data.getRowCount(0), data.getRowIndex(0) };
         }
         copy.setY(copy.getY() + top);
         copy.setX(copy.getX() + left);
         if (copy instanceof ButtonElement)
            bind((ButtonElement)copy, data);
         if (copy instanceof RadioButtonComponent)
            marker.joinGroup((RadioButtonComponent)copy);
         if (copy instanceof BaseShape)
            marker.bindInput((BaseShape)copy);
         shapes.addShape(copy);
      }
   }

   /**
    * Puts the value of the element's field into its text: the field of data's current row, or of
    * the first row of the element's own data set; system fields (data type 3) are filled when
    * the page is placed and finished.
    */
   private void bind(ButtonElement element, DataTable data) {
      String field = element.getFieldName();
      if (field.length() == 0)
         return;
      if (element.getDataType() == 3) {
         fillSystemField(element);
         return;
      }
      DataTable table = data;
      boolean own = table == null || (element.getDataSetName().length() != 0 && !element.getDataSetName().equalsIgnoreCase(table.getName()));
      if (own) {
         table = (DataTable)marker.findDataSet(element.getOdiName(), element.getDataSetName());
         if (table != null && table.getRowIndex(0) < 0)
            table.moveFirst(0);
      }
      if (table == null)
         return;
      int column = table.getColumnIndex(table.getFieldIndex(field));
      if (element.getSummaryType() != 0) {
         // over the rows of the group laid out, or of the whole data set
         boolean group = !own && summaryFrom >= 0;
         element.setText(summarize(table, column, element.getSummaryType(), group ? summaryFrom : 0,
               group ? summaryTo : table.getRowCount(0)));
      } else {
         if (!table.isValidRow(0, table.getRowIndex(0)))
            return;
         Object value = table.getValue(0, column);
         element.setText(value == null ? "" : value.toString());
      }
      if (element.getFormat().length() != 0)
         element.applyFormat();
   }

   /**
    * The summary of type (1 sum, 2 average, 3 maximum, 4 minimum, 6 count) of the values of
    * column in the rows from to end (exclusive) of table; values that are no number are left out
    * of all but the count.
    */
   private static String summarize(DataTable table, int column, int type, int from, int end) {
      if (type == 6)
         return String.valueOf(end - from);
      double result = type == 3 ? Double.NEGATIVE_INFINITY : type == 4 ? Double.POSITIVE_INFINITY : 0.0;
      int count = 0;
      for (int row = from; row < end; row++) {
         double value;
         try {
            value = Double.parseDouble(String.valueOf(table.getValue(0, row, column)).trim());
         } catch (NumberFormatException e) {
            continue;
         }
         count++;
         result = type == 3 ? Math.max(result, value) : type == 4 ? Math.min(result, value) : result + value;
      }
      if (count == 0)
         return "";
      if (type == 2)
         result /= count;
      return java.math.BigDecimal.valueOf(result).stripTrailingZeros().toPlainString();
   }

   /**
    * The rows of the group being laid out (from to end, exclusive), which summary fields of its
    * data set sum up; from -1 for none: they sum up their whole data set.
    */
   public void setSummaryRange(int from, int end) {
      summaryFrom = from;
      summaryTo = end;
   }

   private int summaryFrom = -1;
   private int summaryTo = -1;

   private static void fillSystemField(ButtonElement element) {
      String field = element.getFieldName();
      String pattern = field.equals("Date") ? "yyyy-MM-dd" : field.equals("Time") ? "HH:mm:ss"
            : field.equals("Date/Time") ? "yyyy-MM-dd HH:mm:ss" : null;
      if (pattern != null) {
         element.setText(String.valueOf(System.currentTimeMillis()));
         if (element.getFormat().length() == 0)
            element.setFormat("date_" + pattern);
         element.applyFormat();
      }
   }

   private static void fillPageField(ButtonElement element, int number, int total) {
      String field = element.getFieldName();
      if (field.equals("Page_Number"))
         element.setText(String.valueOf(number));
      else if (field.equals("Total_Page"))
         element.setText(String.valueOf(total));
      else if (field.equals("Page_Of_Total"))
         element.setText(number + (element.getPageSeparator().length() != 0 ? element.getPageSeparator() : " / ") + total);
   }

   /** the pages handed to the sink since prepare */
   private final ObjectList pages = new ObjectList(Page.class);
   /** where the body of the current page starts, below its page headers */
   private double bodyTop;

   public PageSetup setup;
   public Sink sink;
   public LayoutCursor cursor;
   /** the current page */
   public Page shapes;
   public boolean layoutValid;
   public boolean boundsValid;
   private double bottom;

   @Override
   public String getScriptClassName() {
      return "OZCReportCmd";
   }

   /**
    * True while the report's input components take input.
    */
   public boolean isEditMode() {
      return editMode;
   }

   public void setEditMode(boolean editMode) {
      this.editMode = editMode;
   }

   /**
    * True while the report is shown in the designer.
    */
   public boolean isDesignMode() {
      return designMode;
   }

   /**
    * The direction (screen of a multi-screen report) the report is shown in; 0 the first.
    */
   public int getDirection() {
      return direction;
   }

   public void setDirection(int direction) {
      this.direction = direction;
   }

   /**
    * Every shape of the report: the shapes of its groups and of the groups inside them, in
    * drawing order.
    */
   public ObjectList getAllShapes() {
      ObjectList all = new ObjectList(Shape.class);
      collect(this, all);
      return all;
   }

   private static void collect(GroupComponent group, ObjectList all) {
      ObjectList list = group.getShapes();
      for (int i = 0; i < list.size(); i++) {
         Shape shape = (Shape)list.get(i);
         all.add(shape);
         if (shape instanceof GroupComponent && shape != group) {
            collect((GroupComponent)shape, all);
         }
      }
   }

   /**
    * Display options of the report.
    */
   public final ReportOptions options = new ReportOptions();

   /**
    * The same options, under the name the exporters read them by.
    */
   public final ReportOptions settings = options;

   private boolean editMode;
   private boolean designMode;
   private int direction;

   /**
    * The viewer's loader of this report.
    */
   public DocumentLoader getLoader() {
      return loader;
   }

   public void setLoader(DocumentLoader loader) {
      this.loader = loader;
   }

   /**
    * The paper the report is laid out for.
    */
   public PaperInfo getPaperInfo() {
      return paperInfo;
   }

   /**
    * The print settings of the report.
    */
   public PrintInfo getPrintInfo() {
      return printInfo;
   }

   /**
    * The layers of the report's pages (LayerComponent), by layer index.
    */
   public ObjectList getLayers() {
      return layers;
   }

   /**
    * The context the report's pages are drawn with.
    */
   public Context getDrawContext() {
      return drawContext;
   }

   private DocumentLoader loader;

   private PaperInfo paperInfo = new PaperInfo();

   private PrintInfo printInfo = new PrintInfo();

   private final ObjectList layers = new ObjectList(LayerComponent.class);

   private Context drawContext;

   /**
    * The index-th frame of the node as a page anchor, made (with those before it) on first use.
    */
   public NodeItem getItem(int index) {
      while (items.size() <= index)
         items.add(new NodeItem());
      return (NodeItem)items.get(index);
   }

   public int getItemCount() {
      return items.size();
   }

   private final ObjectList items = new ObjectList(NodeItem.class);

   /**
    * The id of the shape the node anchors (its target), -1 for none.
    */
   public int getTargetId() {
      return targetId;
   }

   private int targetId = -1;

   /**
    * The node's frames were laid out by the user rather than the report.
    */
   public boolean hasCustomLayout() {
      return customLayout;
   }

   private boolean customLayout;

    // ---- members the exporters use ----
    public oz.client.image.ImageLoader getBinder() {
        return binder;
    }

    public String getCharset() {
        return charset;
    }

    public Object getFormatter() {
        return formatter;
    }

    public Object getLocale() {
        return locale;
    }

    public oz.client.graphics.Context getRenderArea() {
        return renderArea;
    }

    public Context getRenderContext() {
        return renderContext;
    }

    public Object getRenderHints() {
        return renderHints;
    }

    public Object getRenderOptions() {
        return renderOptions;
    }

    public Object getRenderResources() {
        return renderResources;
    }

    public Object getRenderSettings() {
        return renderSettings;
    }

    public Object getScale() {
        return scale;
    }

    public Object getTextContext() {
        return textContext;
    }

    public boolean isDocumentLayout() {
        return documentLayout;
    }

    public Object resolution() {
        return resolution;
    }

    public Object zoom() {
        return zoom;
    }

    /**
     * The data the report's fields are bound to, or null.
     */
    public Object getDataSource() {
        return dataSource;
    }

    /**
     * The parameters of the report, or null.
     */
    public Object getParameters() {
        return parameters;
    }

    public void setParameters(Object parameters) {
        this.parameters = parameters;
    }

    /**
     * Index of the document section the node's pages belong to; -1 when the document has no
     * sections.
     */
    public int getSectionIndex() {
        return sectionIndex;
    }

    /**
     * The bookmark name registered for the element named name ("file/name" when it is
     * qualified by the file it is in); the name itself when none is registered.
     */
    public String getBookmarkName(String name) {
        String bookmark = bookmarkNames.get(name);
        return bookmark == null ? name : bookmark;
    }

    private Object dataSource;
    private Object parameters;
    private int sectionIndex = -1;
    private final java.util.Map<String, String> bookmarkNames = new java.util.HashMap<String, String>();
    private oz.client.image.ImageLoader binder;
    private String charset;
    private Object formatter;
    private Object locale;
    private oz.client.graphics.Context renderArea;
    private Context renderContext;
    private Object renderHints;
    private Object renderOptions;
    private Object renderResources;
    private Object renderSettings;
    private Object scale;
    private Object textContext;
    private boolean documentLayout;

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    /**
     * The alignment code of the background image, as text.
     */
    public String getBackgroundImageAlign() {
        return String.valueOf(backgroundImageAlign);
    }

    public void setBackgroundImageAlign(int backgroundImageAlign) {
        this.backgroundImageAlign = backgroundImageAlign;
    }

    private int backgroundImageAlign;

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        this.backgroundImageURL = backgroundImageURL;
    }

    private String backgroundImageURL = "";

    public ObjectList getBindingOrder() {
        return bindingOrder;
    }

    private ObjectList bindingOrder;

    public FloatValue getBottomBorderDash() {
        return bottomBorderDash;
    }

    public void setBottomBorderDash(FloatValue bottomBorderDash) {
        this.bottomBorderDash = bottomBorderDash;
    }

    private FloatValue bottomBorderDash;

    public double getBottomBorderDashOffset() {
        return bottomBorderDashOffset;
    }

    public void setBottomBorderDashOffset(double bottomBorderDashOffset) {
        this.bottomBorderDashOffset = bottomBorderDashOffset;
    }

    private double bottomBorderDashOffset;

    public BorderThickness getBottomBorderThickness() {
        return bottomBorderThickness;
    }

    public void setBottomBorderThickness(BorderThickness bottomBorderThickness) {
        this.bottomBorderThickness = bottomBorderThickness;
    }

    private BorderThickness bottomBorderThickness;

    public BorderRadius getBottomLeftBorderRadius() {
        return bottomLeftBorderRadius;
    }

    public void setBottomLeftBorderRadius(BorderRadius bottomLeftBorderRadius) {
        this.bottomLeftBorderRadius = bottomLeftBorderRadius;
    }

    private BorderRadius bottomLeftBorderRadius;

    public BorderRadius getBottomRightBorderRadius() {
        return bottomRightBorderRadius;
    }

    public void setBottomRightBorderRadius(BorderRadius bottomRightBorderRadius) {
        this.bottomRightBorderRadius = bottomRightBorderRadius;
    }

    private BorderRadius bottomRightBorderRadius;

    public FloatValue getLeftBorderDash() {
        return leftBorderDash;
    }

    public void setLeftBorderDash(FloatValue leftBorderDash) {
        this.leftBorderDash = leftBorderDash;
    }

    private FloatValue leftBorderDash;

    public double getLeftBorderDashOffset() {
        return leftBorderDashOffset;
    }

    public void setLeftBorderDashOffset(double leftBorderDashOffset) {
        this.leftBorderDashOffset = leftBorderDashOffset;
    }

    private double leftBorderDashOffset;

    public BorderThickness getLeftBorderThickness() {
        return leftBorderThickness;
    }

    public void setLeftBorderThickness(BorderThickness leftBorderThickness) {
        this.leftBorderThickness = leftBorderThickness;
    }

    private BorderThickness leftBorderThickness;

    public FloatValue getRightBorderDash() {
        return rightBorderDash;
    }

    public void setRightBorderDash(FloatValue rightBorderDash) {
        this.rightBorderDash = rightBorderDash;
    }

    private FloatValue rightBorderDash;

    public double getRightBorderDashOffset() {
        return rightBorderDashOffset;
    }

    public void setRightBorderDashOffset(double rightBorderDashOffset) {
        this.rightBorderDashOffset = rightBorderDashOffset;
    }

    private double rightBorderDashOffset;

    public BorderThickness getRightBorderThickness() {
        return rightBorderThickness;
    }

    public void setRightBorderThickness(BorderThickness rightBorderThickness) {
        this.rightBorderThickness = rightBorderThickness;
    }

    private BorderThickness rightBorderThickness;

    public FloatValue getTopBorderDash() {
        return topBorderDash;
    }

    public void setTopBorderDash(FloatValue topBorderDash) {
        this.topBorderDash = topBorderDash;
    }

    private FloatValue topBorderDash;

    public double getTopBorderDashOffset() {
        return topBorderDashOffset;
    }

    public void setTopBorderDashOffset(double topBorderDashOffset) {
        this.topBorderDashOffset = topBorderDashOffset;
    }

    private double topBorderDashOffset;

    public BorderThickness getTopBorderThickness() {
        return topBorderThickness;
    }

    public void setTopBorderThickness(BorderThickness topBorderThickness) {
        this.topBorderThickness = topBorderThickness;
    }

    private BorderThickness topBorderThickness;

    public BorderRadius getTopLeftBorderRadius() {
        return topLeftBorderRadius;
    }

    public void setTopLeftBorderRadius(BorderRadius topLeftBorderRadius) {
        this.topLeftBorderRadius = topLeftBorderRadius;
    }

    private BorderRadius topLeftBorderRadius;

    public BorderRadius getTopRightBorderRadius() {
        return topRightBorderRadius;
    }

    public void setTopRightBorderRadius(BorderRadius topRightBorderRadius) {
        this.topRightBorderRadius = topRightBorderRadius;
    }

    private BorderRadius topRightBorderRadius;

    public boolean isBackgroundImagePrintable() {
        return backgroundImagePrintable;
    }

    public void setBackgroundImagePrintable(boolean backgroundImagePrintable) {
        this.backgroundImagePrintable = backgroundImagePrintable;
    }

    private boolean backgroundImagePrintable;

    public boolean isBindAsOnePage() {
        return bindAsOnePage;
    }

    public void setBindAsOnePage(boolean bindAsOnePage) {
        this.bindAsOnePage = bindAsOnePage;
    }

    private boolean bindAsOnePage;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public boolean isShowPageBorder() {
        return showPageBorder;
    }

    public void setShowPageBorder(boolean showPageBorder) {
        this.showPageBorder = showPageBorder;
    }

    private boolean showPageBorder;

    /**
     * The report node this node is laid out in (the node itself for a top report node).
     */
    public Node getReport() {
        return report;
    }

    /**
     * The paper setup of the node's index-th page definition, made when the node has none yet.
     */
    public PaperSetup getPage(int index) {
        while (papers.size() <= index) {
            papers.add(new PaperSetup());
        }
        return (PaperSetup)papers.get(index);
    }

    private final ObjectList papers = new ObjectList(PaperSetup.class);

    /**
     * Sets the binding order (report item names joined by "#%$oz*&^"); notify tells listeners.
     */
    public void setBindingOrder(String names, boolean notify) {
        ObjectList order = new ObjectList(String.class);
        StringSplitter.split("#%$oz*&^", names, order);
        bindingOrder = order;
        refresh(notify);
    }

    /**
     * Sets a layout property by name (LEFT, TOP, WIDTH, HEIGHT) from its text.
     */
    public void setProperty(String name, String value) {
        double v;
        try {
            v = Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return;
        }
        if (name.equals("LEFT")) {
            setX(v);
        } else if (name.equals("TOP")) {
            setY(v);
        } else if (name.equals("WIDTH")) {
            setWidth(v);
        } else if (name.equals("HEIGHT")) {
            setHeight(v);
        }
    }

    /** The resolution settings the report is drawn with. */
    private Object resolution;

    /** The zoom settings the report is drawn with. */
    private Object zoom;

    public void setResolution(Object resolution) {
        this.resolution = resolution;
    }

    public void setZoom(Object zoom) {
        this.zoom = zoom;
    }
}
