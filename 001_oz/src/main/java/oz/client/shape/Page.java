package oz.client.shape;

import oz.Accessor;
import oz.client.graphics.ColorUtil;
import oz.client.graphics.Context;
import oz.client.page.PageSetup;
import oz.viewer.layout.LayoutItem;
import oz.ObjectList;
import oz.client.Rect;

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
    * Gives the page's layout the paper size width by height, which is its size too, and the
    * margins (null: the margins stay as they are).
    */
   public void setPaper(double width, double height, Rect margins) {
      layout.getSize().width = width;
      layout.getSize().height = height;
      layout.setPaperSize(width, height);
      if (margins != null) {
         layout.getMargins().left = margins.left;
         layout.getMargins().top = margins.top;
         layout.getMargins().right = margins.right;
         layout.getMargins().bottom = margins.bottom;
      }
   }

   /**
    * 0-based index of the page in its report.
    */
   public int getPageIndex() {
      return pageIndex;
   }

   public void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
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
    * The page's own section is the file name a script set for a format of kind
    * (setExportFileName); a page without one belongs to the section pageName, and a page whose
    * section is sectionName gives "" (the pages of one section go into one file).
    */
   public String resolveSectionName(int kind, String pageName, String sectionName) {
      String own = null;
      for (java.util.Map.Entry<String, String[]> entry : exportSettings.entrySet()) {
         if (!entry.getKey().startsWith("filename."))
            continue;
         int types;
         try {
            types = Integer.parseInt(entry.getKey().substring("filename.".length()));
         } catch (NumberFormatException e) {
            continue;
         }
         String fileName = entry.getValue()[1];
         if ((types & kind) != 0 && !oz.OZ.isEmpty(fileName)) {
            own = fileName;
            break;
         }
      }
      if (own == null)
         own = pageName;
      if (own.equals(sectionName))
         return "";
      return own;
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
      for (int i = 0; i < getShapeCount(); i++) {
         Shape shape = getShape(i);
         if (shape.isVisible())
            visitor.drawShape(writer, shape, false, mode);
      }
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
      if (layout)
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
    * The end state of the page (setEndState), kept with its end information.
    */
   public int getEndState() {
      return endState;
   }

   /**
    * Writes the page's end information into a document's page data (read back by readEndInfo):
    * what the end of the layout settled, the page's number and the total of its report.
    */
   public void writeEndInfo(common.io.CJDataOutputStream out, int version) throws java.io.IOException {
      out.writeBoolean(true);
      out.writeInt(number);
      out.writeInt(pageCount);
   }

   /**
    * Reads the page's end information saved with a document; false when there is none.
    */
   public boolean readEndInfo(common.io.CJDataInputStream in, int version) throws java.io.IOException {
      if (!in.readBoolean())
         return false;
      number = in.readInt();
      pageCount = in.readInt();
      return true;
   }

   /**
    * Places the page in its segment (a row of the document's pages): its position and the
    * segment's size.
    */
   public void setSegment(int index, int size) {
      segmentIndex = index;
      segmentSize = size;
   }

   /**
    * Saves an image of the page under the folder path, the document's work folder: the page as
    * the image export draws it (white paper, at the resolution of its document, 72 dpi without
    * one) as a PNG file ingpages/(index / 1000)/index.png, index being the page's index among the
    * document's pages, as its page files are kept (DocumentLoader.savePage). An existing file is
    * kept unless overwrite. The page has a current image then.
    */
   public void saveImage(String path, int index, boolean overwrite) {
      java.io.File file = new java.io.File(path + "/ingpages/" + (index / 1000), index + ".png");
      if (file.exists() && !overwrite) {
         hasImage = true;
         return;
      }
      oz.viewer.document.DocumentLoader loader = report == null ? null : report.getLoader();
      double dpi = loader != null && loader.getResolution() > 0 ? loader.getResolution() : 72.0;
      java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(
            Math.max(1, (int)Math.round(getWidth() * dpi / 72.0)), Math.max(1, (int)Math.round(getHeight() * dpi / 72.0)),
            java.awt.image.BufferedImage.TYPE_INT_ARGB);
      java.awt.Graphics2D g = image.createGraphics();
      try {
         g.setColor(java.awt.Color.white);
         g.fillRect(0, 0, image.getWidth(), image.getHeight());
         g.scale(dpi / 72.0, dpi / 72.0);
         paint(marker == null ? null : marker.getDrawState(), new oz.client.graphics.Context(g, null, null, null, null, null, dpi, dpi / 72.0, null, 3), this, 6);
      } finally {
         g.dispose();
      }
      file.getParentFile().mkdirs();
      try {
         oz.image.ImageWriter.write(file.getPath(), null, image);
      } catch (java.io.IOException e) {
         throw new oz.viewer.error.ReportException(e);
      }
      hasImage = true;
   }

   /**
    * The version shape streams are written with (Page.write); a file of pages written by write
    * starts with it, and Page.read is given it.
    */
   public static final int STREAM_VERSION = 8063;

   /**
    * Writes the page's shapes first to last (-1: from the first, to the last): with full first
    * the page part (its own shape form, its report's index and its report section's, its
    * numbers), then with context the property tables the shapes share, then the shapes
    * (ShapeFactory.writeShapes).
    */
   public void write(common.io.CJDataOutputStream out, boolean withContext, int first, int last, boolean full) {
      try {
         java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
         oz.LookupTable lookup = withContext ? new oz.LookupTable() : null;
         ShapeFactory.writeShapes(this, first < 0 ? 0 : first, last < 0 ? getShapeCount() - 1 : Math.min(last, getShapeCount() - 1),
               new common.io.CJDataOutputStream(body), lookup, STREAM_VERSION);
         out.writeBoolean(full);
         if (full) {
            writeTo(out, STREAM_VERSION);
            out.writeInt(marker == null ? -1 : marker.index);
            out.writeInt(marker == null ? -1 : indexOfNode(marker, report));
            out.writeInt(number);
            out.writeInt(pageCount);
            out.writeInt(segmentIndex);
            out.writeInt(segmentSize);
            out.writeBoolean(filled);
            out.writeBoolean(merged);
            out.writeString(commentData);
         }
         out.writeBoolean(withContext);
         if (withContext)
            ShapeFactory.writeLookup(out, lookup);
         body.writeTo(out);
      } catch (java.io.IOException e) {
         throw new common.io.IoRuntimeException(e);
      }
   }

   private int endState;

   /** the position of node among the report sections of marker, or -1 */
   private static int indexOfNode(Marker marker, Node node) {
      for (int i = 0; i < marker.getNodes().size(); i++)
         if (marker.getNodes().get(i) == node)
            return i;
      return -1;
   }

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

    // ---- members the exporters use ----
    public void addResource(String source, String rootPath) {
        resources.add(new String[] { source, rootPath });
    }

    public int getAltCodeType() {
        return altCodeType;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public String getBookmark(int value) {
        return stringAttribute(value);
    }

    public int getCodeType() {
        return codeType;
    }

    public String getDpi() {
        return dpi;
    }

    public String getImagePath(int value) {
        return stringAttribute(value);
    }

    public String getImageRef(int value) {
        return stringAttribute(value);
    }

    public String getJpegQuality() {
        return jpegQuality;
    }

    public String getTiffCompression() {
        return tiffCompression;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public String stringAttribute(int value) {
        String text = stringAttributes.get(value);
        return text == null ? "" : text;
    }

    private int altCodeType;
    private int backgroundIndex;
    private int codeType;
    private String dpi = "";
    private String jpegQuality = "";
    private String tiffCompression = "";
    private boolean deferred;
    private boolean placeholder;
    public double zoom;

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getHorizontalPageCount() {
        return horizontalPageCount;
    }

    private int horizontalPageCount;

    public int getHorizontalPageIndex() {
        return horizontalPageIndex;
    }

    private int horizontalPageIndex;

    public int getPageCount() {
        return pageCount;
    }

    private int pageCount;

    public int getPageIndexInTemplate() {
        return pageIndexInTemplate;
    }

    private int pageIndexInTemplate;

    public double getVerticalPadding() {
        return verticalPadding;
    }

    private double verticalPadding;

    public int getVerticalPageCount() {
        return verticalPageCount;
    }

    private int verticalPageCount;

    public int getVerticalPageIndex() {
        return verticalPageIndex;
    }

    private int verticalPageIndex;

    public boolean isNonPrintable() {
        return nonPrintable;
    }

    public void setNonPrintable(boolean nonPrintable) {
        this.nonPrintable = nonPrintable;
    }

    private boolean nonPrintable;

    public boolean isPrintToNewPaper() {
        return printToNewPaper;
    }

    public void setPrintToNewPaper(boolean printToNewPaper) {
        this.printToNewPaper = printToNewPaper;
    }

    private boolean printToNewPaper;

    public void setContentChanged(boolean contentChanged) {
        this.contentChanged = contentChanged;
    }

    private boolean contentChanged;

    public void setDuplexPrintContinuously(boolean duplexPrintContinuously) {
        this.duplexPrintContinuously = duplexPrintContinuously;
    }

    private boolean duplexPrintContinuously;

    public void setExcelOpenPassword(String excelOpenPassword) {
        this.excelOpenPassword = excelOpenPassword;
    }

    private String excelOpenPassword = "";

    public void setThumbnailMarker(boolean thumbnailMarker) {
        this.thumbnailMarker = thumbnailMarker;
    }

    private boolean thumbnailMarker;

    public void setThumbnailMarkerColor(int thumbnailMarkerColor) {
        this.thumbnailMarkerColor = thumbnailMarkerColor;
    }

    private int thumbnailMarkerColor;

    /**
     * The page group (a horizontal run of pages) this page belongs to, or null.
     */
    public Object getPageGroup() {
        return pageGroup;
    }

    private Object pageGroup;

    /**
     * The freeze pane of the page (left, top, right, bottom), or null for the layout's default.
     */
    public Rect freezePane;

    /**
     * The comment (memo) data of the page; modified tells whether it is set as a change.
     */
    public String getCommentData(boolean asSaved) {
        return commentData;
    }

    public void setCommentData(String commentData, boolean modified) {
        this.commentData = commentData == null ? "" : commentData;
        if (modified) {
            setModified(true);
        }
    }

    private String commentData = "";

    /**
     * Loads the page's shapes when they are not loaded yet; a page built in memory has them.
     */
    public void loadComponents() {
    }

    /**
     * The index-th shape (0 the first) called name, or null.
     */
    public Shape findComponentByNameAndIndex(String name, int index) {
        int n = 0;
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape.getName().equals(name) && n++ == index) {
                return shape;
            }
        }
        return null;
    }

    /**
     * How many of the page's shapes are called name.
     */
    public int countComponentsByName(String name) {
        int n = 0;
        for (int i = 0; i < getShapeCount(); i++) {
            if (getShape(i).getName().equals(name)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Removes shape from the page.
     */
    public void removeShape(Object shape) {
        int index = indexOf((Shape)shape);
        if (index < 0) {
            return;
        }
        ObjectList kept = new ObjectList(Shape.class);
        for (int i = 0; i < getShapeCount(); i++) {
            if (i != index) {
                kept.add(getShape(i));
            }
        }
        getShapes().clear();
        getShapes().addAll(kept);
    }

    /**
     * A new input component of type (51 button, 52 radio button, 53 check box, 54 text box,
     * 55 combo box, 57 sign pad, 58 voice recorder, 59 date-time picker, 60 numeric up-down,
     * 82 image picker, 87 toggle button, 88 video player, 89 attachment button) called name,
     * added to the page; null for another type.
     */
    public ButtonElement addInputComponent(int type, String name) {
        if (!ComponentTypes.isRemovable(type)) {
            return null;
        }
        return (ButtonElement)addNewShape(type, name);
    }

    /**
     * A new shape of type (ShapeTypes.create) called name, added to the page.
     */
    private Shape addNewShape(int type, String name) {
        Shape shape = ShapeTypes.create(type, this);
        shape.setName(name);
        shape.page = this;
        addShape(shape);
        return shape;
    }

    /**
     * A copy of the input component called source, called name, added to the page; null when the
     * page has no input component called source.
     */
    public ButtonElement addCloneInputComponent(String source, String name) {
        Shape original = findComponent(source);
        if (!(original instanceof BaseShape)) {
            return null;
        }
        ButtonElement copy = (ButtonElement)original.copy(this);
        copy.setName(name);
        copy.page = this;
        addShape(copy);
        return copy;
    }

    /**
     * A new drawing component of type (44 label, 49 arrow, 24 circle, 25 line, 23 rectangle)
     * called name, added to the page; null for another type.
     */
    public Shape addDrawingComponent(int type, String name) {
        switch (type) {
        case 44: case 49: case 24: case 25: case 23: return addNewShape(type, name);
        default: return null;
        }
    }

    /**
     * Paints the page onto dc (state the marker's draw state, flags the output kind).
     */
    public void paint(Object state, ColorUtil dc, Page page, int flags) {
        for (int i = 0; i < getShapeCount(); i++) {
            Shape shape = getShape(i);
            if (shape.isVisible())
                shape.paintLayer(dc, false, flags != 0, shape.getX(), shape.getY(), 0);
        }
    }

    /**
     * Export settings of the page: the file name by export type, Excel sheet settings and
     * passwords, and named export parameters.
     */
    public void setExportFileName(int types, String path, String fileName, String parameters) {
        exportSettings.put("filename." + types, new String[] { path, fileName, parameters });
    }

    public void setExcelSheetName(String sheetName, String startCell, String endCell, String startPosition, String autoLayout) {
        exportSettings.put("excel.sheetname", new String[] { sheetName, startCell, endCell, startPosition, autoLayout });
    }

    public void setExcelSheet(String sheetName, String description) {
        exportSettings.put("excel.sheet", new String[] { sheetName, description });
    }

    public void setExcelModifyPassword(String password, String ownerPassword) {
        exportSettings.put("excel.modifypassword", new String[] { password, ownerPassword });
    }

    public void setExportParameter(String key, String value) {
        exportSettings.put("parameter." + key, new String[] { value });
    }

    /**
     * The export settings set by scripts, by key ("filename.<types>", "excel.sheetname",
     * "excel.sheet", "excel.modifypassword", "parameter.<key>").
     */
    public java.util.Map<String, String[]> getExportSettings() {
        return exportSettings;
    }

    private final java.util.Map<String, String[]> exportSettings = new java.util.LinkedHashMap<String, String[]>();

   // ---- members the viewer (ReportViewer) uses

   /**
    * The page is selected (for comments).
    */
   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   /**
    * Moves the page by dx, dy.
    */
   public void move(double dx, double dy) {
      setX(getX() + dx);
      setY(getY() + dy);
   }

   /**
    * Writes the form values into the input shapes of the page (form page index pageIndex);
    * relayout lays the page out again afterwards.
    */
   public void applyFormValues(Accessor values, int pageIndex, boolean relayout) {
      boolean changed = false;
      for (int i = 0; i < getShapeCount(); i++) {
         Shape shape = getShape(i);
         if (shape.marker != null && shape.marker.index == pageIndex)
            changed |= Marker.applyFormValue(shape, values);
      }
      if (changed) {
         setModified(true);
         invalidate(relayout, true);
      }
   }

   private boolean selected;

    /**
     * The resource files (path and the root folder it is relative to) the page's output refers
     * to, in the order they were added.
     */
    public oz.ObjectList getResources() {
        return resources;
    }

    private final oz.ObjectList resources = new oz.ObjectList(String[].class);

    private final java.util.HashMap<Integer, String> stringAttributes = new java.util.HashMap<Integer, String>();

    // ---- members the page sinks and the exporters use ----

    /**
     * Draws the page as draw does, handing each shape to renderer (an export's shape writer).
     */
    public void render(Context context, ColorUtil writer, final ShapeRenderer renderer, int mode) {
        draw(context, writer, new ShapeVisitor() {
            public void drawShape(ColorUtil g, Shape shape, boolean contentOnly, int drawMode) {
                renderer.renderShape(g, shape, contentOnly, drawMode);
            }
        }, mode);
    }

    /**
     * The page's layout is final: it is not laid out again.
     */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * The page was handed to an output.
     */
    public void setPrinted(boolean printed) {
        this.printed = printed;
    }

    public boolean isPrinted() {
        return printed;
    }

    /**
     * State of the page in its output; 0 ready.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Sets the number of pages of the report the page belongs to (getPageCount).
     */
    public void setTotal(int total) {
        this.pageCount = total;
    }

    /**
     * Sets the number of pages of the report and the page's number among them.
     */
    public void setPosition(int total, int number) {
        this.pageCount = total;
        this.number = number;
    }

    private boolean fixed;
    private boolean printed;
    private int state;

    // ---- members the document loader uses

    /**
     * The page's data was loaded (setLoaded).
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads page index of a saved document from its page data (as Page.write wrote it); layout is
     * the laid-out document the page belongs to; bad: the page's end data is missing.
     */
    public static Page read(int index, LayoutDocument layout, common.io.CJDataInputStream in, int version, boolean bad) throws java.io.IOException {
        Page page = new Page();
        if (in.readBoolean()) {
            Shape own = new Shape(null, in, version, null);
            int report = in.readInt();
            int node = in.readInt();
            Marker owner = null;
            Node section = null;
            for (int i = 0; layout != null && i < layout.pages.size(); i++) {
                Marker marker = (Marker) layout.pages.get(i);
                if (marker.index == report) {
                    owner = marker;
                    section = node >= 0 && node < marker.getNodes().size() ? (Node) marker.getNodes().get(node) : marker.report;
                }
            }
            // the page of a report section is set up as the section lays its pages out
            page = section == null ? new Page() : new Page(section.setup);
            page.marker = owner;
            page.report = section;
            page.owner = section;
            page.setName(own.getName());
            page.setFlag(own.getFlags());
            page.x = own.x;
            page.y = own.y;
            page.width = own.width;
            page.height = own.height;
            page.properties = own.properties;
            page.setPaper(own.width, own.height, section == null ? null : section.getItem(0).getMargins());
            page.number = in.readInt();
            page.pageCount = in.readInt();
            page.segmentIndex = in.readInt();
            page.segmentSize = in.readInt();
            page.filled = in.readBoolean();
            page.merged = in.readBoolean();
            page.commentData = in.readString();
        }
        page.pageIndex = index;
        oz.LookupTable lookup = in.readBoolean() ? ShapeFactory.readLookup(in) : null;
        ShapeFactory.readShapes(page, in, lookup, version);
        // each component's owner is the band of its report section it was placed from, as on a
        // laid-out page (Node.place; a script's GetBand)
        for (int i = 0; page.report != null && i < page.getShapeCount(); i++) {
            Shape placed = page.report.findComponent(page.getShape(i).getName());
            if (placed != null)
                page.getShape(i).owner = placed.owner;
            // a radio button joins its group, as when laid out
            if (page.marker != null && page.getShape(i) instanceof RadioButtonComponent)
                page.marker.joinGroup((RadioButtonComponent)page.getShape(i));
        }
        return page;
    }
}
