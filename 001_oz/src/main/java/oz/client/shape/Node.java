package oz.client.shape;

import java.io.IOException;

import oz.ObjectList;
import oz.client.graphics.Context;
import oz.client.page.PageSetup;
import oz.client.page.PaperInfo;
import oz.client.page.PrintInfo;
import oz.d.api.Sink;
import oz.viewer.document.DocumentLoader;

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
    * Makes the node ready to hand pages to its sink.
    */
   public void prepare() {
      throw new UnsupportedOperationException("GAP: report layout engine: ready the node's page output before pages go to its sink");
   }

   /**
    * Sets the lowest edge the layout may use on the current page.
    */
   public void setBottom(double bottom) {
      this.bottom = bottom;
   }

   /**
    * Lays out items (report items of a job) on the current page from the cursor down.
    */
   public void addItems(ObjectList items, Object data, Object parent, int flags) throws IOException {
      throw new UnsupportedOperationException("GAP: report layout engine: lay out report items on the current page from the cursor");
   }

   /**
    * Lays out items again on a newly opened page, e.g. repeated headers.
    */
   public void repeatItems(ObjectList items, Object data, Object parent, int flags, boolean header) throws IOException {
      throw new UnsupportedOperationException("GAP: report layout engine: repeat report items at the top of a new page");
   }

   /**
    * Finishes the current page and opens a new one, which becomes shapes.
    */
   public void newPage() throws IOException {
      throw new UnsupportedOperationException("GAP: report layout engine: close the current page and open the next one");
   }

   /**
    * Lays the current page out again after shapes were added to it.
    */
   public void relayout(boolean all) throws IOException {
      throw new UnsupportedOperationException("GAP: report layout engine: lay out the current page again after shapes were added");
   }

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

   public void setDesignMode(boolean designMode) {
      this.designMode = designMode;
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
   public ReportOptions options = new ReportOptions();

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

   public void setTargetId(int targetId) {
      this.targetId = targetId;
   }

   private int targetId = -1;

   /**
    * The node's frames were laid out by the user rather than the report.
    */
   public boolean hasCustomLayout() {
      return customLayout;
   }

   public void setCustomLayout(boolean customLayout) {
      this.customLayout = customLayout;
   }

   private boolean customLayout;
}
