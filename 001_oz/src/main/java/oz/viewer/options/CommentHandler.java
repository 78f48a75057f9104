package oz.viewer.options;

import javax.swing.JPopupMenu;
import javax.swing.JMenuItem;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.report.ViewerController;

/**
 * The context menu of the page view.
 */
public class CommentHandler extends JPopupMenu {

    /**
     * The page view's menu: the comment tools and clearing the comments.
     */
    public CommentHandler(ViewerController controller) {
        addItem("comment.pen", e -> controller.selectCommentPen());
        addItem("comment.highlightpen", e -> controller.selectCommentHighlightPen());
        addItem("comment.eraser", e -> controller.selectCommentEraser());
        addSeparator();
        addItem("comment.clear", e -> controller.clearComments());
    }

    private void addItem(String key, java.awt.event.ActionListener action) {
        JMenuItem item = new JMenuItem(Labels.get(key));
        item.addActionListener(action);
        add(item);
    }
}
