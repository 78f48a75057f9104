package oz.viewer.view;

import oz.viewer.layout.ReportView;
import java.awt.Rectangle;
import java.util.IdentityHashMap;
import javax.swing.JScrollBar;
import oz.Dimension2D;
import oz.ObjectList;
import oz.Point2i;
import oz.client.ChangeTracker;
import oz.client.Position;
import oz.client.shape.Page;
import oz.viewer.document.DocumentLoader;
import oz.viewer.list.ReportList;
import oz.viewer.output.Output;
import oz.viewer.report.CommentMark;
import oz.viewer.report.ReportViewer;
import oz.viewer.report.ViewerController;
import oz.viewer.scroll.ScrollState;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.Shape;

/**
 * The view of one report: a scrolled canvas showing its pages.
 */
public class PageHolder extends ReportView {

    public PageHolder(ViewerController controller) {
        this.controller = controller;
        if (controller != null)
            viewer = controller.viewer;
    }

    /** the viewer that shows this view */
    public ReportViewer viewer;

    /** the print job of the report while it prints */
    public Output output;

    /** view state made for the host: the current one, and the one last reported */
    public PageInput input;
    public PageInput lastViewState;

    /** the in-place editor of the form field being edited */
    public final Editor editor = new Editor();

    /**
     * The view shows document.
     */
    public void attach(DocumentLoader document) {
        setDocument(document);
    }

    /**
     * Forgets the document (it was closed).
     */
    public void closeDocument() {
        clearPages();
        setDocument(null);
    }

    public void setViewer(ReportViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * The page list the view is shown in.
     */
    public void setOwner(ReportList owner) {
        this.owner = owner;
    }

    public ReportList getOwner() {
        return owner;
    }

    /**
     * Makes the view ready to be shown.
     */
    public void prepare() {
        canvas.setFocusable(true);
        scroller.getVerticalScrollBar().setUnitIncrement(16);
        scroller.getHorizontalScrollBar().setUnitIncrement(16);
    }

    /**
     * Lays the view out again and redraws it.
     */
    public void rebuild() {
        relayout();
        refresh();
    }

    /**
     * Redraws the view; the input widgets take the values the shapes now hold (a script's change).
     */
    public void redraw() {
        for (oz.client.widget.ShapeView view : inputViews)
            view.syncValue();
        canvas.repaint();
    }

    /**
     * Takes the size of the laid-out pages as the size of the drawing.
     */
    public void relayout() {
        oz.viewer.navigation.Navigator navigator = document == null ? null : document.getNavigator();
        if (navigator != null && navigator.isLoaded()) {
            if ((navigator.getViewMode() & 0x10) != 0)
                navigator.layoutContinuous(false);
            else
                navigator.layoutPages(false);
        }
        canvas.revalidate();
        scroller.revalidate();
        // now, so a fit that follows measures the view with the scroll bars of the new layout
        scroller.validate();
        placeInputWidgets();
    }

    /**
     * Puts the widgets of the input components of the laid-out pages (ShapeView) over the drawn
     * pages, at each page's origin and the view's zoom, in place of the ones placed before.
     */
    public void placeInputWidgets() {
        for (oz.client.widget.ShapeView view : inputViews)
            view.clearComponent();
        inputViews.clear();
        widgetShapes.clear();
        oz.viewer.navigation.Navigator navigator = document == null ? null : document.getNavigator();
        if (navigator == null || !navigator.isLoaded())
            return;
        // widgets are measured on the screen: before the view is shown they wait until it is
        if (!canvas.isDisplayable()) {
            if (!waitingForDisplay) {
                waitingForDisplay = true;
                canvas.addHierarchyListener(new java.awt.event.HierarchyListener() {
                    @Override
                    public void hierarchyChanged(java.awt.event.HierarchyEvent e) {
                        if (waitingForDisplay && canvas.isDisplayable()) {
                            waitingForDisplay = false;
                            canvas.removeHierarchyListener(this);
                            placeInputWidgets();
                        }
                    }
                });
            }
            return;
        }
        double zoom = navigator.getScale();
        for (java.util.Map.Entry<Page, Point2i> e : origins.entrySet()) {
            Page page = e.getKey();
            for (int i = 0; i < page.getShapeCount(); i++) {
                Shape shape = page.getShape(i);
                if (!(shape instanceof BaseShape))
                    continue;
                // the report takes input on the screen
                shape.report.setEditMode(true);
                oz.client.widget.ShapeView view = new oz.client.widget.ShapeView(page, shape);
                if (!view.createComponent(new oz.Bounds(), this) || view.getComponent() == null)
                    continue;
                canvas.add(view.getComponent());
                widgetShapes.put(view.getComponent(), shape);
                view.updateBounds(new ChangeTracker(e.getValue().x / zoom, e.getValue().y / zoom), zoom);
                inputViews.add(view);
            }
        }
        canvas.repaint();
    }

    private boolean waitingForDisplay;

    /** the widgets placeInputWidgets put over the pages */
    private final java.util.List<oz.client.widget.ShapeView> inputViews = new java.util.ArrayList<oz.client.widget.ShapeView>();

    /** the input component each placed widget edits */
    private final IdentityHashMap<java.awt.Component, Shape> widgetShapes = new IdentityHashMap<java.awt.Component, Shape>();

    {
        // Tab and Shift+Tab go from widget to widget in the tab order of the pages (findInput)
        canvas.setFocusTraversalPolicyProvider(true);
        canvas.setFocusTraversalPolicy(new javax.swing.LayoutFocusTraversalPolicy() {
            @Override
            public java.awt.Component getComponentAfter(java.awt.Container root, java.awt.Component c) {
                return widgetAfter(c, true);
            }

            @Override
            public java.awt.Component getComponentBefore(java.awt.Container root, java.awt.Component c) {
                return widgetAfter(c, false);
            }

            @Override
            public java.awt.Component getFirstComponent(java.awt.Container root) {
                return widgetAfter(null, true);
            }

            @Override
            public java.awt.Component getLastComponent(java.awt.Container root) {
                return widgetAfter(null, false);
            }

            /**
             * The widget taking the focus after (forward) or before c (null: the first or last);
             * null (leave the pages) when c is the last or first.
             */
            private java.awt.Component widgetAfter(java.awt.Component c, boolean forward) {
                Shape shape = null;
                for (java.awt.Component p = c; p != null && p != canvas && shape == null; p = p.getParent())
                    shape = widgetShapes.get(p);
                BaseShape next = findInput(shape, forward, 0, false);
                for (java.util.Map.Entry<java.awt.Component, Shape> e : widgetShapes.entrySet()) {
                    if (e.getValue() == next)
                        return focusTarget(e.getKey());
                }
                return null;
            }

            /** c, or the first of its children that takes the focus */
            private java.awt.Component focusTarget(java.awt.Component c) {
                if (accept(c))
                    return c;
                if (c instanceof java.awt.Container) {
                    for (java.awt.Component child : ((java.awt.Container)c).getComponents()) {
                        java.awt.Component t = focusTarget(child);
                        if (t != null)
                            return t;
                    }
                }
                return null;
            }
        });
    }

    /**
     * The style (colors, fonts) of the document changed.
     */
    public void reloadStyle() {
        canvas.repaint();
    }

    /**
     * Size of the current page in pixels at the current zoom, as the layout set it.
     */
    public Dimension2D getPageSize() {
        return pageSize;
    }

    public void setPageSize(Dimension2D pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Top-left corner of the page in the drawing; (0, 0) for null or a page not laid out.
     */
    public Point2i getPageOrigin(Page page) {
        Point2i origin = page == null ? null : origins.get(page);
        return origin == null ? new Point2i(0, 0) : origin;
    }

    public void setPageOrigin(Page page, Point2i origin) {
        origins.put(page, origin);
    }

    /**
     * Forgets where the pages were laid out.
     */
    public void clearPages() {
        origins.clear();
        canvas.repaint();
    }

    /**
     * The scroll position: the top-left corner of the visible part of the drawing.
     */
    public ChangeTracker getViewPosition() {
        Rectangle r = getViewport();
        return new ChangeTracker(r.x, r.y);
    }

    /**
     * The visible part of the drawing.
     */
    public Rectangle getViewport() {
        return scroller.getViewport().getViewRect();
    }

    /**
     * Sets the scroll position that updateScroll moves to.
     */
    public void setScrollPosition(Position position) {
        this.position = position;
    }

    /**
     * Moves the scroll bars to the position given with setScrollPosition.
     */
    public void updateScroll() {
        if (position == null)
            return;
        scroller.getHorizontalScrollBar().setValue((int)Math.round(position.x));
        scroller.getVerticalScrollBar().setValue((int)Math.round(position.y));
    }

    /**
     * Records the scroll position relative to page, so restoreScroll can return to the same
     * place after the pages were laid out again.
     */
    public ScrollState captureScroll(Page page, Point2i offset, Rectangle viewport, Point2i origin, int viewMode,
            Dimension2D pageSize) {
        ScrollState state = new ScrollState();
        Point2i pageOrigin = getPageOrigin(page);
        state.page = page;
        state.x = viewport.x - pageOrigin.x + offset.x;
        state.y = viewport.y - pageOrigin.y + offset.y;
        state.viewMode = viewMode;
        return state;
    }

    /**
     * Scrolls back to a position taken with captureScroll, moved by dx, dy.
     */
    public void restoreScroll(Page page, int dx, int dy, ScrollState state) {
        if (state == null)
            return;
        Point2i pageOrigin = getPageOrigin(page);
        scroller.getHorizontalScrollBar().setValue(pageOrigin.x + state.x + dx);
        scroller.getVerticalScrollBar().setValue(pageOrigin.y + state.y + dy);
    }

    public JScrollBar getVerticalScrollBar() {
        return scroller.getVerticalScrollBar();
    }

    public JScrollBar getHorizontalScrollBar() {
        return scroller.getHorizontalScrollBar();
    }

    /**
     * What a drag on the page does (a ViewerController TOOL_ code).
     */
    public void setTool(int tool) {
        this.tool = tool;
    }

    /**
     * Comment marks drawn on the view (CommentMark).
     */
    public ObjectList getComments() {
        return comments;
    }

    public void clearComments() {
        comments.clear();
        canvas.repaint();
    }

    /**
     * What the in-place editor holds: the field edited and its text.
     */
    public EditState getEditState() {
        return editState;
    }

    /**
     * The state of an in-place edit: the form field (a shape) and the text typed so far.
     */
    public static class EditState {
        public Object field;
        public String text = "";
    }

    /**
     * The in-place editor of form fields.
     */
    public class Editor {
        /**
         * Writes the edited text into the field; nothing happens while no field is edited.
         */
        public void commit(EditState state) {
            if (state == null || state.field == null)
                return;
            if (!(state.field instanceof BaseShape))
                return;
            BaseShape shape = (BaseShape) state.field;
            String old = shape.getInputText();
            if (shape.setInputValue(state.text)) {
                if (shape.page != null)
                    shape.page.setModified(true);
                // a changed value runs the field's OnValueChanged
                if (!old.equals(shape.getInputText()))
                    shape.notifyChanged(0);
                repaint();
            }
        }
    }

    private final ViewerController controller;
    private ReportList owner;
    private Dimension2D pageSize = new Dimension2D(0, 0);
    private final IdentityHashMap<Page, Point2i> origins = new IdentityHashMap<Page, Point2i>();
    private Position position;
    private int tool;
    private final ObjectList comments = new ObjectList(CommentMark.class);
    private final EditState editState = new EditState();

    /**
     * Finds the shapes of the view by position.
     */
    public class ShapeIndex {
        /**
         * The input shape under the drawing position (x, y), or null.
         */
        public oz.client.shape.InputShape findShape(int x, int y) {
            oz.viewer.navigation.Navigator navigator = document == null ? null : document.getNavigator();
            if (navigator == null)
                return null;
            double scale = navigator.getScale();
            for (java.util.Map.Entry<Page, Point2i> e : origins.entrySet()) {
                Page page = e.getKey();
                double px = (x - e.getValue().x) / scale;
                double py = (y - e.getValue().y) / scale;
                // the top-most input shape at the point
                for (int k = page.getShapeCount() - 1; k >= 0; k--) {
                    Shape shape = page.getShape(k);
                    if (shape instanceof BaseShape && shape.isVisible() && px >= shape.getX() && px < shape.getX() + shape.getWidth()
                            && py >= shape.getY() && py < shape.getY() + shape.getHeight())
                        return new oz.client.shape.InputShape(shape.report, (BaseShape)shape);
                }
            }
            return null;
        }
    }

    /**
     * The shapes of the view by position; build asks for the index to be made first.
     */
    public ShapeIndex getShapeIndex(boolean build) {
        return shapeIndex;
    }

    /**
     * Last mouse position over the drawing.
     */
    public int getCursorX() {
        return cursorX;
    }

    public int getCursorY() {
        return cursorY;
    }

    {
        canvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent e) {
                cursorX = e.getX();
                cursorY = e.getY();
            }

            @Override
            public void mouseDragged(java.awt.event.MouseEvent e) {
                cursorX = e.getX();
                cursorY = e.getY();
            }
        });
        // a click on a shape of a page runs its click script
        canvas.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // the widget being edited loses the focus, and with it commits its value
                canvas.requestFocusInWindow();
            }

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                oz.viewer.navigation.Navigator navigator = document == null ? null : document.getNavigator();
                oz.client.shape.Shape shape = navigator == null ? null : navigator.shapeAt(e.getX(), e.getY());
                if (shape != null) {
                    // after the focus change of the press, so the script reads the committed values
                    javax.swing.SwingUtilities.invokeLater(() -> {
                        shape.fireEventScript(oz.client.shape.Shape.ON_CLICK, 0);
                        // a shape with a link follows it (a URL goes to the browser)
                        if (shape.getLink() != null)
                            oz.client.widget.FlowLinker.doLink(document, shape.getLink(), shape.marker, null);
                        redraw();
                    });
                }
            }
        });
    }

    /**
     * How the view shows the report (ViewerOptions display mode) and at which zoom.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        canvas.repaint();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayZoom(double displayZoom) {
        this.displayZoom = displayZoom;
        canvas.repaint();
    }

    public double getDisplayZoom() {
        return displayZoom;
    }

    private final ShapeIndex shapeIndex = new ShapeIndex();
    private int cursorX;
    private int cursorY;
    private int displayMode;
    private double displayZoom = 100.0;

    /** the form input of the view is shown (enable_input / disable_input) */
    public boolean visible = true;

    // ---------------------------------------------------------------------------------------
    // Input focus and selection (script commands)

    /** true when input components of this view may take the focus */
    public boolean focusEnabled = true;

    /** true while an input component of this view holds the focus */
    public boolean focusOwned;

    /**
     * The document shown in this view.
     */
    public DocumentLoader getDocumentLoader() {
        return getDocument();
    }

    /**
     * Gives the input focus to shape (on screen index; used when the index was given).
     */
    public void requestFocus(Shape shape, int index, boolean used) {
        focusedShape = shape;
        focusOwned = shape != null;
        repaint();
    }

    /**
     * Takes the focus away from shape when it holds it.
     */
    public void releaseFocus(Shape shape, int index, boolean used) {
        if (focusedShape == shape) {
            focusedShape = null;
            focusOwned = false;
            repaint();
        }
    }

    /**
     * Scrolls to shape on page and gives it the focus.
     */
    public void focusShape(Page page, Shape shape, boolean select) {
        requestFocus(shape, 0, false);
    }

    private Shape focusedShape;

    /**
     * The next (forward) or previous input component after shape in the view's tab order on
     * screen index; null when there is none.
     */
    public BaseShape findInput(Shape shape, boolean forward, int index, boolean wrap) {
        java.util.List<BaseShape> order = tabOrder(index);
        if (order.isEmpty())
            return null;
        int at = order.indexOf(shape);
        if (at < 0)
            return forward ? order.get(0) : order.get(order.size() - 1);
        int next = at + (forward ? 1 : -1);
        if (next < 0 || next >= order.size()) {
            if (!wrap)
                return null;
            next = forward ? 0 : order.size() - 1;
        }
        return order.get(next);
    }

    /**
     * The input components of the laid-out pages that take input on screen index, in tab order:
     * page by page, on a page from top to bottom and, at the same height, from left to right.
     */
    private java.util.List<BaseShape> tabOrder(int index) {
        java.util.List<BaseShape> order = new java.util.ArrayList<BaseShape>();
        oz.viewer.navigation.Navigator navigator = document == null ? null : document.getNavigator();
        for (int p = 0; navigator != null && p < navigator.getPageCount(false); p++) {
            Page page = navigator.getPage(p, false);
            java.util.List<BaseShape> onPage = new java.util.ArrayList<BaseShape>();
            for (int i = 0; page != null && i < page.getShapeCount(); i++) {
                Shape s = page.getShape(i);
                if (s instanceof BaseShape && Shape.inputTypeNames.containsKey(s.getShapeType())
                        && ((BaseShape)s).isInputEnabled(index))
                    onPage.add((BaseShape)s);
            }
            onPage.sort((a, b) -> a.getY() != b.getY() ? Double.compare(a.getY(), b.getY()) : Double.compare(a.getX(), b.getX()));
            order.addAll(onPage);
        }
        return order;
    }

    /**
     * Marks shape changed in the ways of mask and redraws it.
     */
    public void markChanged(Shape shape, int mask) {
        shape.refresh(false, mask);
        repaint();
    }

    /**
     * Redraws page.
     */
    public void refreshPage(Page page) {
        repaint();
    }

    /**
     * Selects component (flags as the selection kind, 268435456 a script selection).
     */
    public void selectComponent(Shape component, int flags) {
        selectedShape = component;
        repaint();
    }

    private Shape selectedShape;

    /**
     * Shows page as selected; holder is the view it is shown in.
     */
    public void onPageSelected(Page page, PageHolder holder, boolean scroll, boolean notify) {
        selectedPage = page;
        repaint();
    }

    private Page selectedPage;

    /**
     * Scrolls so that x, y of page is in the middle of the view.
     */
    public void scrollToCenter(Page page, double x, double y, int flags, int options) {
        oz.viewer.navigation.Navigator navigator = document == null ? null : document.getNavigator();
        if (navigator == null)
            return;
        double scale = navigator.getScale();
        Point2i origin = getPageOrigin(page);
        scroller.getHorizontalScrollBar().setValue((int)Math.round(origin.x + x * scale - getViewWidth() / 2.0));
        scroller.getVerticalScrollBar().setValue((int)Math.round(origin.y + y * scale - getViewHeight() / 2.0));
    }

    // ---- members the document loader uses

    /**
     * A view not yet bound to a controller (the loader's own view).
     */
    public PageHolder() {
        this(null);
    }

    /**
     * Size of the visible part of the drawing, in pixels.
     */
    public int getViewWidth() {
        return scroller.getViewport().getWidth();
    }

    public int getViewHeight() {
        return scroller.getViewport().getHeight();
    }

    /**
     * The vertical scroll bar is showing, and the width it takes.
     */
    public boolean isVerticalScrollBarVisible() {
        return scroller.getVerticalScrollBar().isVisible();
    }

    public int getScrollBarWidth() {
        return scroller.getVerticalScrollBar().getPreferredSize().width;
    }

    /**
     * The first page visible at the top of the view (the last page laid out at or above the top
     * of the visible part), or null; scroll gets the position of the view relative to that page,
     * moved by dx, dy.
     */
    public Page savePosition(int dx, int dy, ChangeTracker scroll) {
        Rectangle r = getViewport();
        Page first = null;
        Point2i best = null;
        for (java.util.Map.Entry<Page, Point2i> e : origins.entrySet()) {
            Point2i o = e.getValue();
            if (o.y <= r.y && (best == null || o.y > best.y || (o.y == best.y && o.x < best.x))) {
                best = o;
                first = e.getKey();
            }
        }
        Point2i origin = getPageOrigin(first);
        scroll.x = r.x - origin.x + dx;
        scroll.y = r.y - origin.y + dy;
        return first;
    }

    /**
     * Scrolls back to a position taken with savePosition, moved by dx, dy.
     */
    public void restorePosition(Page page, int dx, int dy, ChangeTracker scroll) {
        Point2i origin = getPageOrigin(page);
        scroller.getHorizontalScrollBar().setValue((int)Math.round(origin.x + scroll.x + dx));
        scroller.getVerticalScrollBar().setValue((int)Math.round(origin.y + scroll.y + dy));
    }

    /**
     * Takes the new size of the laid-out pages; keepPosition then moves the scroll bars to the
     * position given with setScrollPosition.
     */
    public void updateLayout(boolean keepPosition) {
        relayout();
        if (keepPosition)
            updateScroll();
    }

    /** the highlighted find result (a shape or a text range); null when nothing is highlighted */
    public Object highlight;

    /**
     * Removes the highlight of the last find.
     */
    public void clearHighlight() {
        highlight = null;
        canvas.repaint();
    }
}
