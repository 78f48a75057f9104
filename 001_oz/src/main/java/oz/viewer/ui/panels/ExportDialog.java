package oz.viewer.ui.panels;

import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Enumeration;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import oz.IntHolder;
import oz.ObjectList;
import oz.viewer.document.DocumentLoader;
import oz.viewer.report.CommentMark;
import oz.viewer.report.ViewerController;

/**
 * The report tree panel: one node per open report and its pages.
 */
public class ExportDialog extends JPanel {

    /**
     * A report of the tree.
     */
    public static class Entry {
        Entry(int id, String name, int parentIndex, String groupName) {
            this.id = id;
            this.name = name;
            this.parentIndex = parentIndex;
            this.groupName = groupName;
        }

        public final int id;
        public final String name;
        public final int parentIndex;
        public final String groupName;
        /** loading stage of the report (setState) */
        public int stage;
        public boolean loaded;

        @Override
        public String toString() {
            return name;
        }
    }

    public ExportDialog(ViewerController controller) {
        super(new BorderLayout());
        this.controller = controller;
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        tree.addTreeSelectionListener(e -> {
            if (adjusting || controller == null)
                return;
            TreePath path = e.getNewLeadSelectionPath();
            if (path == null)
                return;
            Object user = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
            if (user instanceof Entry)
                controller.viewer.gotoPage(((Entry)user).id, true);
        });
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Adds a report to the tree: under its group node when it has a group, under the report
     * with parentIndex when that is in the tree, else at the top. Hidden (not visible) and
     * disposed reports are not shown; initial selects the new entry.
     */
    public void addEntry(int id, String name, boolean visible, boolean initial, int parentIndex, boolean resolve,
            boolean disposed, String groupIcon, String groupName, int fixedIndex) {
        if (!visible || disposed)
            return;
        Entry entry = new Entry(id, name, parentIndex, groupName);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry);
        DefaultMutableTreeNode parent = root;
        if (groupName != null && groupName.length() > 0)
            parent = group(groupName);
        else if (parentIndex >= 0 && find(parentIndex) != null)
            parent = find(parentIndex);
        model.insertNodeInto(node, parent, parent.getChildCount());
        tree.expandPath(new TreePath(parent.getPath()));
        if (initial)
            select(id);
    }

    private DefaultMutableTreeNode group(String groupName) {
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)root.getChildAt(i);
            if (groupName.equals(n.getUserObject()))
                return n;
        }
        DefaultMutableTreeNode n = new DefaultMutableTreeNode(groupName);
        model.insertNodeInto(n, root, root.getChildCount());
        return n;
    }

    private DefaultMutableTreeNode find(int id) {
        Enumeration<TreeNode> all = root.depthFirstEnumeration();
        while (all.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)all.nextElement();
            if (n.getUserObject() instanceof Entry && ((Entry)n.getUserObject()).id == id)
                return n;
        }
        return null;
    }

    /**
     * The report shown in place of report id: the id itself when it is in the tree, else -1.
     */
    public void resolveIndex(int id, IntHolder index) {
        index.value = find(id) != null ? id : -1;
    }

    /**
     * Selects the entry of report id.
     */
    public void select(int id) {
        DefaultMutableTreeNode n = find(id);
        if (n == null)
            return;
        boolean was = adjusting;
        adjusting = true;
        tree.setSelectionPath(new TreePath(n.getPath()));
        adjusting = was;
    }

    /**
     * Selects node, the entry of report index.
     */
    public void selectNode(TreeNode node, int index) {
        if (node instanceof DefaultMutableTreeNode) {
            boolean was = adjusting;
            adjusting = true;
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)node).getPath()));
            adjusting = was;
        } else {
            select(index);
        }
    }

    /**
     * Selects the report entry in row page (from 1) of the tree.
     */
    public void selectPage(int page) {
        if (page < 1 || page > tree.getRowCount())
            return;
        boolean was = adjusting;
        adjusting = true;
        tree.setSelectionRow(page - 1);
        tree.scrollRowToVisible(page - 1);
        adjusting = was;
    }

    /**
     * While adjusting, a selection made in code does not move the viewer.
     */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }

    /**
     * Sets the loading stage of the report with index stage; loaded marks it complete.
     */
    public void setState(int stage, boolean loaded) {
        DefaultMutableTreeNode n = find(stage);
        if (n == null)
            return;
        ((Entry)n.getUserObject()).stage = stage;
        ((Entry)n.getUserObject()).loaded = loaded;
        model.nodeChanged(n);
    }

    /**
     * The report with index index was loaded further: its entry is redrawn.
     */
    public void update(int index) {
        DefaultMutableTreeNode n = find(index);
        if (n != null)
            model.nodeChanged(n);
    }

    /**
     * Keeps a comment mark of document; the comment marks are drawn on the document's view.
     */
    public void drawComment(DocumentLoader document, double x, double h, double y, double w) {
        CommentMark mark = new CommentMark();
        mark.x = x;
        mark.y = y;
        mark.w = w;
        mark.h = h;
        if (document != null && document.getViewListener() != null) {
            document.getViewListener().getComments().add(mark);
            document.getViewListener().canvas.repaint(new Rectangle((int)x, (int)y, (int)Math.ceil(w) + 1, (int)Math.ceil(h) + 1));
        }
    }

    /**
     * Removes every entry.
     */
    public void reset() {
        root.removeAllChildren();
        model.reload();
    }

    /**
     * The tree is no longer shown.
     */
    public void close() {
        setVisible(false);
    }

    private final ViewerController controller;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);
    private boolean adjusting;
}
