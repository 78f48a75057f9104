package oz.client.shape;

import oz.Accessor;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.client.page.PageSetup;
import oz.viewer.layout.LayoutItem;

/**
 * A laid-out report page: its shapes in drawing order and its page setup.
 */
public class Page extends GroupComponent {
   public Page(PageSetup setup) {
      this.setup = setup;
   }

   public Page() {
      this(new PageSetup());
   }

   public PageSetup getSetup() {
      return setup;
   }

   @Override
   public String getScriptClassName() {
      return "OZCPageCmd";
   }

   /**
    * True when this page's content is merged onto another report's pages; the orientation the
    * caller defined does not change the answer.
    */
   public boolean isMergedPage(int definedOrientation) {
      return merged;
   }

   /** 1-based page number, given when the page is passed on for output */
   public int number;
   /** true when the page's content is to be merged onto another report's pages */
   public boolean merged;

   private final PageSetup setup;

   /**
    * The page's place in the report's layout: its size, offset and layer.
    */
   public LayoutItem getLayout() {
      return layout;
   }

   /**
    * 0-based index of the page in its report.
    */
   public int getPageIndex() {
      return pageIndex;
   }

   /**
    * How the layer background image is drawn under the page; negative for no background.
    */
   public int getBackgroundMode() {
      return backgroundMode;
   }

   /**
    * Duplex printing mode of the page; 0 for one-sided.
    */
   public int getDuplexMode() {
      return duplexMode;
   }

   /**
    * Owner password the file this page starts is protected with; empty for none.
    */
   public String getOwnerPassword() {
      return ownerPassword;
   }

   /**
    * Password needed to open the file this page starts; empty for none.
    */
   public String getUserPassword() {
      return userPassword;
   }

   /**
    * True when the page holds only its place and must be loaded again before it is used.
    */
   public boolean needsReload() {
      return reload;
   }

   /**
    * The name of the output file section this page belongs to, for export format kind (2 PDF):
    * the page's own section, pageName, or "" to stay in sectionName, the section written so far.
    */
   public String resolveSectionName(int kind, String pageName, String sectionName) {
      throw new UnsupportedOperationException("GAP: name the output file section of the page: its report's export name, the page name, or \"\" to stay in the current one");
   }

   /**
    * The file name (without folder and extension) for section, unique among names: the
    * section itself the first time, then section_1, section_2 ... folder and kind (2 PDF) are
    * those of the export.
    */
   public String buildFileName(String section, Accessor names, String folder, int kind) {
      Object used = names.get(section);
      if (used == null) {
         names.put(section, Integer.valueOf(0));
         return section;
      }
      int count = ((Integer) used).intValue() + 1;
      names.put(section, Integer.valueOf(count));
      return section + "_" + count;
   }

   /**
    * Draws the page's shapes in drawing order on writer, handing each to visitor, which draws it
    * or writes it another way. mode: 0 designer, 3 viewer, 8 server render.
    */
   public void draw(Context context, ColorUtil writer, ShapeVisitor visitor, int mode) {
      throw new UnsupportedOperationException("GAP: draw the page's shapes in order on the writer through the visitor for the mode");
   }

   private final LayoutItem layout = new LayoutItem();

   private int pageIndex;

   private int backgroundMode = -1;

   private int duplexMode;

   private String ownerPassword = "";

   private String userPassword = "";

   private boolean reload;

   /**
    * Where the page is anchored among the nodes of its page (getNodes).
    */
   public AnchorRef getAnchorRef() {
      return anchorRef;
   }

   public void setAnchorRef(AnchorRef anchorRef) {
      this.anchorRef = anchorRef;
   }

   private AnchorRef anchorRef = new AnchorRef(0);

   /**
    * The anchors (Node) of the page's shapes.
    */
   public oz.ObjectList getNodes() {
      return nodes;
   }

   private final oz.ObjectList nodes = new oz.ObjectList(Node.class);

   /**
    * The key the page is kept under among a document's bound pages: its page index.
    */
   public int getKey() {
      return getPageIndex();
   }

   /**
    * Marks the page for a new layout (layout) and a new image (image).
    */
   public void invalidate(boolean layout, boolean image) {
      dirty = true;
      if (image)
         hasImage = false;
   }

   /**
    * Moves every shape of the page by dx and dy.
    */
   public void translate(double dx, double dy) {
      for (int i = 0; i < getShapeCount(); i++) {
         Shape shape = getShape(i);
         shape.setX(shape.getX() + dx);
         shape.setY(shape.getY() + dy);
      }
   }

   /**
    * Records how the page ended: its end state and whether it was completed and has its end
    * information.
    */
   public void setEndState(int state, boolean completed, boolean hasEndInfo) {
      endState = state;
      filled = completed;
   }

   /**
    * Reads the page's end information saved with a document; false when there is none.
    */
   public boolean readEndInfo(common.io.CJDataInputStream in, int version) throws java.io.IOException {
      throw new UnsupportedOperationException("GAP: read a page's end information from a document's page data");
   }

   /**
    * Saves an image of the page under the folder path.
    */
   public void saveImage(String path, int index, boolean overwrite) {
      throw new UnsupportedOperationException("GAP: render a page to an image file");
   }

   /**
    * Writes the page's shapes.
    */
   public void write(common.io.CJDataOutputStream out, boolean withContext, int first, int last, boolean full) throws java.io.IOException {
      throw new UnsupportedOperationException("GAP: write a page's shapes as a page data stream");
   }

   private int endState;

   /**
    * Position of the page in its segment, and the segment's size.
    */
   public int getSegmentIndex() {
      return segmentIndex;
   }

   public int getSegmentSize() {
      return segmentSize;
   }

   /**
    * The page has a current image.
    */
   public boolean hasImage() {
      return hasImage;
   }

   /**
    * The page needs a new layout.
    */
   public boolean isDirty() {
      return dirty;
   }

   /**
    * The page is the active one of its document.
    */
   public boolean isActive() {
      return active;
   }

   /**
    * The page was completed.
    */
   public boolean isFilled() {
      return filled;
   }

   /**
    * The page's input is locked.
    */
   public boolean isLocked() {
      return locked;
   }

   /**
    * The page's data was loaded.
    */
   public void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   private int segmentIndex;
   private int segmentSize;
   private boolean hasImage;
   private boolean dirty;
   private boolean active;
   private boolean filled;
   private boolean locked;
   private boolean loaded;
}
