package oz.client.shape;

import java.io.IOException;

import oz.ObjectList;
import oz.client.page.PageSetup;
import oz.d.api.Sink;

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
}
