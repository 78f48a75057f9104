package oz.client.shape;

import oz.ObjectList;

/**
 * A combo box (shape type 55): a list of items of which one is chosen.
 */
public class ComboShape extends BaseShape {
    /**
     * The text of a combo box value as its display format shows it; the value is taken as text.
     */
    public static String formatText(String text, String format) {
        return formatRaw(text, format);
    }

    /**
     * The display of a value read with OZ.parseValue (number or text) in the display format.
     */
    public static String format(Object value, String format) {
        return formatRaw(value == null ? "" : value.toString(), format);
    }

    /**
     * The display of a value normalized with OZ.normalize, in the display format.
     */
    public static String formatRaw(String value, String format) {
        return oz.client.util.DateFormatter.formatText(format, value);
    }

    /**
     * The value to store for value given by a caller: the item of items it names (by its id
     * when useId, else by its text).
     */
    public static String resolveValue(String items, String value, boolean useId) {
        java.util.List<String[]> records = parseItems(items);
        // a value that names no item is kept as given (an editable combo box takes any text)
        for (String[] item : records)
            if (item[useId ? 0 : 1].equals(value))
                return item[1];
        return value;
    }


    public ComboShape() {
        super();
    }

    public ComboShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A combo box read from a report stream, as writeTo wrote it.
     */
    public ComboShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCListBoxCmd";
    }

    /**
     * Text direction of the items: 1 right to left, otherwise left to right.
     */
    public int getTextDirection() {
        return properties.getInt(1114130);
    }

    public void setTextDirection(int direction) {
        properties = properties.with(1114130, direction);
    }

    /**
     * How many rows the drop-down shows; 0 shows every item.
     */
    public int getMaxRowCount() {
        return properties.getInt(1114131);
    }

    /**
     * The items as text: one record per line, each record one or two comma-separated quoted
     * fields ("id","shown text"; a lone field is both).
     */
    public String getItems() {
        return properties.getString(1114139);
    }

    public void setItems(String items) {
        properties = properties.with(1114139, (Object)(items == null ? "" : items));
    }

    /**
     * The shown text of each item, in order.
     */
    public ObjectList getItemList() {
        ObjectList list = new ObjectList(String.class);
        for (String[] item : parseItems(getItems()))
            list.add(item[1]);
        return list;
    }

    /**
     * The records of an item list (getItems), each as its id and its shown text.
     */
    static java.util.List<String[]> parseItems(String items) {
        java.util.List<String[]> records = new java.util.ArrayList<String[]>();
        if (items == null || items.length() == 0) {
            return records;
        }
        for (String line : items.split("\r?\n")) {
            if (line.length() == 0) {
                continue;
            }
            java.util.ArrayList<String> fields = new java.util.ArrayList<String>();
            StringBuilder field = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '"') {
                    if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        field.append('"');
                        i++;
                    } else {
                        quoted = !quoted;
                    }
                } else if (c == ',' && !quoted) {
                    fields.add(field.toString());
                    field.setLength(0);
                } else {
                    field.append(c);
                }
            }
            fields.add(field.toString());
            records.add(new String[] { fields.get(0), fields.size() > 1 ? fields.get(1) : fields.get(0) });
        }
        return records;
    }

    /**
     * The index of the selected item; -1 for none.
     */
    public int getSelectedIndex() {
        return properties.contains(1114140) ? properties.getInt(1114140) : -1;
    }

    public void setSelectedIndex(int index) {
        properties = properties.with(1114140, index);
        ObjectList items = getItemList();
        if (index >= 0 && index < items.size() && !items.get(index).equals(getText()))
            super.setText((String)items.get(index));
    }

    /**
     * Sets the value; the item showing it becomes the selected one (none when no item does).
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        if (properties != null)
            properties = properties.with(1114140, java.util.Arrays.asList(getItemList().toArray()).indexOf(getText()));
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getButtonAlign() {
        return buttonAlign;
    }

    public void setButtonAlign(int buttonAlign) {
        this.buttonAlign = buttonAlign;
    }

    private int buttonAlign;

    public String getDialogueFlowItemSynonyms() {
        return dialogueFlowItemSynonyms;
    }

    public void setDialogueFlowItemSynonyms(String dialogueFlowItemSynonyms) {
        this.dialogueFlowItemSynonyms = dialogueFlowItemSynonyms;
    }

    private String dialogueFlowItemSynonyms = "";

    public int getDropDownItemCount() {
        return dropDownItemCount;
    }

    public void setDropDownItemCount(int dropDownItemCount) {
        this.dropDownItemCount = dropDownItemCount;
    }

    private int dropDownItemCount;

    public String getSelectedIndexes() {
        return selectedIndexes;
    }

    public void setSelectedIndexes(String selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }

    private String selectedIndexes = "";

    public String getSelectedItemText() {
        int index = getSelectedIndex();
        return index >= 0 && index < getItemList().size() ? (String)getItemList().get(index) : "";
    }

    public boolean isMultiSelectable() {
        return multiSelectable;
    }

    public void setMultiSelectable(boolean multiSelectable) {
        this.multiSelectable = multiSelectable;
    }

    private boolean multiSelectable;

    public void setContentAlign(int contentAlign) {
        this.contentAlign = contentAlign;
    }

    private int contentAlign;

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    private String selectedValue = "";

    /**
     * Takes a change of the items into account (the list shown is rebuilt from getItems).
     */
    public void updateItems() {
        refresh(true, 15);
    }

    // ---- members the exporters use ----
    public int getButtonPosition() {
        return buttonPosition;
    }

    private int buttonPosition;
}
