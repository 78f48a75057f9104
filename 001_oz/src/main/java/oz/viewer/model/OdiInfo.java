package oz.viewer.model;

import oz.Accessor;
import oz.ObjectList;
import oz.viewer.item.ItemAttribute;

/**
 * The data definitions (ODI) a report uses: their names in order, and per name its attributes
 * (ItemAttribute), when it has any.
 */
public class OdiInfo {
    /**
     * The names (String), in order.
     */
    public ObjectList getNames() {
        return names;
    }

    /**
     * Name to ItemAttribute.
     */
    public Accessor getAttributes() {
        return attributes;
    }

    /**
     * The attributes of name, or null.
     */
    public ItemAttribute getAttribute(String name) {
        return (ItemAttribute) attributes.get(name);
    }

    private final ObjectList names = new ObjectList(String.class);
    private final Accessor attributes = new Accessor();

    /**
     * Adds attribute under its name (ItemAttribute.getName), appending the name when it is new.
     */
    public void add(ItemAttribute attribute) {
        String name = attribute.getName();
        if (attributes.get(name) == null)
            names.add(name);
        attributes.put(name, attribute);
    }
}
