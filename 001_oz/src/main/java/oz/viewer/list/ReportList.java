package oz.viewer.list;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import oz.ObjectList;
import oz.viewer.report.ViewerController;
import oz.viewer.view.PageHolder;

/**
 * The panel that shows the page views (PageHolder) of the open reports, one of them current.
 */
public abstract class ReportList extends JPanel {

    protected ReportList(ViewerController controller) {
        super(new BorderLayout());
        this.controller = controller;
    }

    /**
     * Adds view at the end of the list and shows it.
     */
    public void addHolder(PageHolder view) {
        views.add(view);
        view.setOwner(this);
        viewAdded(view);
        if (current == null)
            setCurrent(view);
    }

    /**
     * Removes view; when it was current, the first view left becomes current.
     */
    public void removeHolder(PageHolder view) {
        if (view == null)
            return;
        ObjectList rest = new ObjectList(PageHolder.class);
        for (int i = 0; i < views.size(); i++)
            if (views.get(i) != view)
                rest.add(views.get(i));
        views.clear();
        views.addAll(rest);
        viewRemoved(view);
        if (current == view)
            setCurrent(views.size() > 0 ? (PageHolder)views.get(0) : null);
    }

    /**
     * The view at index.
     */
    public PageHolder get(int index) {
        return (PageHolder)views.get(index);
    }

    /**
     * Number of views.
     */
    public int getCount() {
        return views.size();
    }

    /**
     * The view in front, or null.
     */
    public PageHolder getCurrentView() {
        return current;
    }

    /**
     * Brings view to the front (null: none).
     */
    public void setCurrent(PageHolder view) {
        current = view;
        if (view != null)
            viewSelected(view);
        revalidate();
        repaint();
    }

    /** the list shows the view (it was added) */
    protected abstract void viewAdded(PageHolder view);

    protected abstract void viewRemoved(PageHolder view);

    /** the list brings the view to the front */
    protected abstract void viewSelected(PageHolder view);

    protected final ViewerController controller;
    private final ObjectList views = new ObjectList(PageHolder.class);
    private PageHolder current;
}
