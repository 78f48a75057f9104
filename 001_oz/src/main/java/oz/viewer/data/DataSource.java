package oz.viewer.data;

import oz.ObjectList;
import oz.client.shape.Page;
import oz.viewer.document.DocumentLoader;
import oz.client.properties.PageEventRegistry;

/**
 * Page model of an open report: its pages in display order, grouped in families, with a current
 * index.
 */
public abstract class DataSource {

    /**
     * Told when a document of the source is closed.
     */
    public interface Listener {
        void documentClosed(DocumentLoader document);
    }

    /**
     * Clears the source and sets how its pages are arranged: the view type and option of the
     * document's navigator.
     */
    public void init(int viewType, int viewOption, DocumentLoader document) {
        rows.clear();
        keys.clear();
        children.clear();
        row = 0;
        column = 0;
        totalCount = 0;
        offsets.clear();
        this.viewType = viewType;
        this.viewOption = viewOption;
        this.document = document;
        changed = true;
    }

    /**
     * Sets how the pages are arranged (as init does) and keeps them.
     */
    public void setViewType(int viewType, int viewOption) {
        this.viewType = viewType;
        this.viewOption = viewOption;
        changed = true;
    }

    /**
     * Adds a row of pages (a family, or the pages of one report) and returns its index; key
     * names the row (a report id), or null.
     */
    public int addRow(Object key, ObjectList pages) {
        rows.add(pages);
        keys.add(key);
        changed = true;
        return rows.size() - 1;
    }

    public void addChild(DataSource child) {
        children.add(child);
    }

    /**
     * The source of the report at index (split sources hold one per report), or null.
     */
    public DataSource getChild(int index) {
        if (index < 0 || index >= children.size())
            return null;
        return (DataSource)children.get(index);
    }

    /**
     * A split source keeps the pages of each report in a child source of its own.
     */
    public boolean isSplit() {
        return children.size() > 0;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Pages in the row; 0 for a row that does not exist.
     */
    public int getColumnCount(int row) {
        if (row < 0 || row >= rows.size())
            return 0;
        return ((ObjectList)rows.get(row)).size();
    }

    /**
     * The pages of the row (a list of Page).
     */
    public ObjectList getRowPages(int row) {
        return (ObjectList)rows.get(row);
    }

    public boolean contains(int row, int column) {
        return column >= 0 && column < getColumnCount(row);
    }

    public Page getPage(int row, int column) {
        if (!contains(row, column))
            return null;
        return (Page)((ObjectList)rows.get(row)).get(column);
    }

    public Page getFirstPage() {
        for (int r = 0; r < rows.size(); r++)
            if (getColumnCount(r) > 0)
                return getPage(r, 0);
        return null;
    }

    /**
     * Row and column of the current page.
     */
    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public void setCurrent(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Index of the current page counted over all rows from 0.
     */
    public int getCurrentIndex() {
        return getPageOffset(row) + column;
    }

    /**
     * Number of pages before the row: the index of its first page.
     */
    public int getPageOffset(int row) {
        int offset = 0;
        for (int r = 0; r < row && r < rows.size(); r++)
            offset += getColumnCount(r);
        return offset;
    }

    /**
     * The page number shown for a page index: in a facing view (view type 2) the pages go in
     * pairs, so the index of the pair's first page; otherwise the index itself.
     */
    public int toDisplayPage(int index) {
        if (viewType == 2)
            return index - index % 2;
        return index;
    }

    /**
     * Pages in all rows.
     */
    public int getPageCount() {
        return getPageOffset(rows.size());
    }

    /**
     * Pages loaded so far (the rows hold only loaded pages).
     */
    public int getLoadedCount() {
        return getPageCount();
    }

    /**
     * Pages as printed: a facing view shows two pages per sheet.
     */
    public int getPhysicalCount() {
        int count = getPageCount();
        return viewType == 2 ? (count + 1) / 2 : count;
    }

    /**
     * The page count the report will have once loaded; the loaded count until the total is
     * known.
     */
    public int getTotalCount() {
        return totalCount > 0 ? totalCount : getPageCount();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Vertical position of the page at index in a continuous view, as the layout set it (0 when
     * not set).
     */
    public int getOffset(int index) {
        if (index < 0 || index >= offsets.size())
            return 0;
        return ((Integer)offsets.get(index)).intValue();
    }

    public void setOffset(int index, int offset) {
        if (offsets.size() <= index)
            offsets.setSize(index + 1);
        for (int i = 0; i < offsets.size(); i++)
            if (offsets.get(i) == null)
                offsets.set(i, Integer.valueOf(0));
        offsets.set(index, Integer.valueOf(offset));
    }

    /**
     * Index of the last row.
     */
    public int getLastIndex() {
        return rows.size() - 1;
    }

    /**
     * The key of the row at position.
     */
    public Object getValue(int position) {
        return keys.get(position);
    }

    /**
     * The key of the row whose key is the report id id (an Integer), or null.
     */
    public Object getEntry(int id) {
        for (int i = 0; i < keys.size(); i++) {
            Object key = keys.get(i);
            if (key instanceof Integer && ((Integer)key).intValue() == id)
                return key;
        }
        return null;
    }

    /**
     * Row of the key, or -1.
     */
    public int indexOf(Object key) {
        for (int i = 0; i < keys.size(); i++)
            if (key == null ? keys.get(i) == null : key.equals(keys.get(i)))
                return i;
        return -1;
    }

    /**
     * Gives the row at position a new key and marks the source changed.
     */
    public void update(int position, Object key) {
        if (position < 0 || position >= keys.size())
            return;
        keys.set(position, key);
        changed = true;
    }

    public void remove(int position) {
        if (position < 0 || position >= rows.size())
            return;
        ObjectList r = new ObjectList(ObjectList.class), k = new ObjectList(Object.class);
        for (int i = 0; i < rows.size(); i++) {
            if (i == position)
                continue;
            r.add(rows.get(i));
            k.add(keys.get(i));
        }
        rows.clear();
        keys.clear();
        rows.addAll(r);
        keys.addAll(k);
        if (position < row)
            row--;
        if (row >= rows.size())
            row = Math.max(0, rows.size() - 1);
        column = Math.max(0, Math.min(column, getColumnCount(row) - 1));
        changed = true;
    }

    public boolean isEmpty() {
        return getPageCount() == 0;
    }

    /**
     * Pages are grouped in families (one row each).
     */
    public boolean isGrouped() {
        return grouped;
    }

    /**
     * The source holds pages to show.
     */
    public boolean isValid() {
        return rows.size() > 0;
    }

    /**
     * Limits of the page grid shown at once.
     */
    public void setGrid(int maxRows, int maxColumns) {
        this.maxRows = maxRows;
        this.maxColumns = maxColumns;
    }

    public void setMultiDoc(boolean multiDoc) {
        this.multiDoc = multiDoc;
    }

    public boolean isMultiDoc() {
        return multiDoc;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Listener getListener() {
        return listener;
    }

    public DocumentLoader getDocument() {
        return document;
    }

    /**
     * The pages are shown one at a time (view type 1: single page, not continuous).
     */
    public boolean isSinglePage() {
        return viewType == 1;
    }

    /**
     * Number of the last page of the section (row) section, counted from 1 over all rows: the
     * pages before the row and in it.
     */
    public int getLastPageOf(int section) {
        return getPageOffset(section) + getColumnCount(section);
    }

    /** rows of pages (each an ObjectList of Page) and the key of each row */
    protected final ObjectList rows = new ObjectList(ObjectList.class);
    protected final ObjectList keys = new ObjectList(Object.class);
    protected final ObjectList children = new ObjectList(DataSource.class);
    private final ObjectList offsets = new ObjectList(Integer.class);
    protected int row;
    protected int column;
    protected int viewType;
    protected int viewOption;
    private int totalCount;
    private int maxRows;
    private int maxColumns;
    private boolean grouped;
    private boolean multiDoc;
    private boolean linked;
    private boolean changed;
    private boolean enabled = true;
    private Listener listener;
    private DocumentLoader document;

    /**
     * Sets where the source's data rows come from: the data URL, how many rows to take, and the
     * listener told about its documents (may be null).
     */
    public void connect(String url, int count, Listener listener) {
        this.url = url;
        this.count = count;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    private String url;
    private int count;

    /**
     * The page at the drawing position (x, y) of a continuous view: the last page whose offset
     * (setOffset) is not below y; the current page when no offsets are set.
     */
    public Page getPageAt(int x, int y) {
        if (offsets.size() == 0)
            return getPage(row, column);
        int found = -1;
        for (int i = 0; i < offsets.size(); i++)
            if (getOffset(i) <= y)
                found = i;
        if (found < 0)
            return getFirstPage();
        int r = 0;
        while (r < rows.size() && found >= getColumnCount(r)) {
            found -= getColumnCount(r);
            r++;
        }
        return getPage(r, found);
    }

    /**
     * Makes the page at index (counted over all rows from 0) the current one; an index past the
     * end makes the last page current.
     */
    public void setCurrentIndex(int index) {
        int r = 0;
        while (r < rows.size() - 1 && index >= getColumnCount(r)) {
            index -= getColumnCount(r);
            r++;
        }
        row = r;
        column = Math.max(0, Math.min(index, getColumnCount(r) - 1));
    }

    /**
     * Pages of the report at index of a split source (0 when there is none).
     */
    public int getPageCountAt(int index) {
        DataSource child = getChild(index);
        return child == null ? 0 : child.getPageCount();
    }

    /**
     * Registers registry for the page events of the source's pages.
     */
    public void register(PageEventRegistry registry) {
        if (!registries.contains(registry)) {
            registries.add(registry);
        }
    }

    private final java.util.List<PageEventRegistry> registries = new java.util.ArrayList<PageEventRegistry>();
    // ---- members the document loader and the document cache use

    /**
     * Number of child sources (a split source holds one per report).
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * The report of this source is open, and not hidden from the view.
     */
    public boolean isOpen() {
        return open;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * The source holds at least one page.
     */
    public boolean hasPages() {
        return !isEmpty();
    }

    /**
     * Size of the drawing of all pages in document units, as the layout set it, and the space
     * between two pages side by side.
     */
    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    /**
     * The largest number of pages in one row.
     */
    public int getColumnCount() {
        int max = 0;
        for (int r = 0; r < rows.size(); r++)
            max = Math.max(max, getColumnCount(r));
        return max;
    }

    /**
     * The source has pages whose shapes can be reached by page index.
     */
    public boolean hasShapes() {
        return getPageCount() > 0;
    }

    /**
     * The pages at page index (counted over all rows from 0) as a list, so their shapes can be
     * moved together; null when there is no page at index.
     */
    public ObjectList getShapes(int index) {
        int r = 0;
        while (r < rows.size() && index >= getColumnCount(r)) {
            index -= getColumnCount(r);
            r++;
        }
        Page page = getPage(r, index);
        if (page == null)
            return null;
        ObjectList list = new ObjectList(Page.class);
        list.add(page);
        return list;
    }

    public int getShapeCount(int index) {
        ObjectList list = getShapes(index);
        return list == null ? 0 : list.size();
    }

    /**
     * A source holding only the page at index (counted over all rows from 0), as its one row;
     * empty when there is no page at index.
     */
    public DataSource forPage(int index) {
        ObjectList list = getShapes(index);
        return single(list == null ? null : (Page)list.get(0));
    }

    /**
     * The pages of several reports are merged in this source, so a save looks at them from one
     * page (project).
     */
    public boolean isProjected() {
        return projected;
    }

    /**
     * The source seen from page: a source holding only page.
     */
    public DataSource project(Page page) {
        return single(page);
    }

    private DataSource single(Page page) {
        DataSource source = new HistoryModel();
        source.init(viewType, viewOption, document);
        if (page != null) {
            ObjectList row = new ObjectList(Page.class);
            row.add(page);
            source.addRow(null, row);
        }
        return source;
    }

    /**
     * The list of groups (rows of pages) of the report at index: the rows of its child source
     * for a split source, otherwise the rows of this source. A row added to it is a new group.
     */
    public ObjectList getGroupList(int index) {
        DataSource source = isSplit() && getChild(index) != null ? getChild(index) : this;
        return source.rows;
    }

    /**
     * The rows were all read: their page count becomes the total and the source is marked
     * changed.
     */
    public void update() {
        setTotalCount(getPageCount());
        setChanged(true);
    }

    /**
     * The pages scroll continuously (bit 0x10 of the view type).
     */
    public boolean isContinuous() {
        return (viewType & 0x10) != 0;
    }

    /**
     * The registry registered last, or null.
     */
    public PageEventRegistry getEventRegistry() {
        return registries.isEmpty() ? null : registries.get(registries.size() - 1);
    }

    private boolean open = true;
    private boolean hidden;
    private double width;
    private double height;
    private double spacing;
    private boolean projected;
}
