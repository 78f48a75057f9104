package oz.viewer.edit;

import oz.client.shape.Shape;
import oz.viewer.view.PageHolder;

/**
 * Edits the shapes of a document shown in a view: changes are bracketed by beginUpdate and
 * endUpdate, after which the view is repainted.
 */
public class ReportEditor {
    public ReportEditor(PageHolder view) {
        this.view = view;
    }

    /**
     * Starts changing shape; nested calls are counted.
     */
    public void beginUpdate(Shape shape) {
        updates++;
    }

    /**
     * Ends a change begun with beginUpdate; the view is repainted when the outermost change
     * ends.
     */
    public void endUpdate(Shape shape) {
        if (updates > 0)
            updates--;
        if (updates == 0)
            repaint();
    }

    public void repaint() {
        if (view != null)
            view.repaint();
    }

    private final PageHolder view;
    private int updates;
}
