package oz.viewer.settings;

import oz.Accessor;
import oz.viewer.item.ItemAttribute;

/**
 * Settings of a data set: its items (ItemAttribute) by data set id.
 */
public class DataSettings {

    /**
     * The items, data set id to ItemAttribute.
     */
    public Accessor getItems() {
        return items;
    }

    public ItemAttribute getItem(String id) {
        return (ItemAttribute) items.get(id);
    }

    private final Accessor items = new Accessor();
}
