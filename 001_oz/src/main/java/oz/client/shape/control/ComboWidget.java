package oz.client.shape.control;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import oz.Bounds;
import oz.ObjectList;
import oz.client.shape.ComboShape;
import oz.viewer.view.PageHolder;

/**
 * The widget of a combo box (type 55). While a refresh reloads the items (between beginRefresh
 * and endRefresh), selection events are not passed to the shape.
 */
public class ComboWidget extends JComboBox<String> {
    private static final long serialVersionUID = 1L;

    public ComboWidget(ComboShape shape, PageHolder holder, Bounds screen) {
        this.shape = shape;
        this.holder = holder;
        loadItems();
        updateRenderer();
        syncSelection();
        addActionListener(e -> {
            if (!refreshing && shape.getSelectedIndex() != getSelectedIndex()) {
                shape.setSelectedIndex(getSelectedIndex());
                ScriptEvents.changed(shape);
            }
        });
        ScriptEvents.focus(this, shape);
    }

    public void beginRefresh() {
        refreshing = true;
    }

    public void endRefresh() {
        refreshing = false;
    }

    /**
     * Adds the shape's items.
     */
    public void loadItems() {
        ObjectList items = shape.getItemList();
        for (int i = 0; i < items.size(); i++) {
            addItem(String.valueOf(items.get(i)));
        }
    }

    /**
     * Makes the list renderer a BasicComboBoxRenderer, whose alignment refresh sets.
     */
    public void updateRenderer() {
        if (!(getRenderer() instanceof BasicComboBoxRenderer)) {
            setRenderer(new BasicComboBoxRenderer.UIResource());
        }
    }

    /**
     * Selects the item the shape has selected.
     */
    public void syncSelection() {
        boolean was = refreshing;
        refreshing = true;
        int index = shape.getSelectedIndex();
        setSelectedIndex(index >= 0 && index < getItemCount() ? index : -1);
        refreshing = was;
    }

    /**
     * The alignment of the item text: 0 left, 1 centre, 2 right (the shape's horizontal
     * alignment: 1 left, 2 right, others centre).
     */
    public int getTextAlignment() {
        switch (shape.getHorizontalAlign()) {
            case 1:
            case 4:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    public ComboShape getShape() {
        return shape;
    }

    private final ComboShape shape;
    private final PageHolder holder;
    private boolean refreshing;
}
