package oz.client.shape;

import oz.OZ;
import oz.ObjectList;
import oz.client.graphics.Context;
import oz.util.ByteConverter;

/**
 * A toggle button (shape type 87).
 */
public class LabelShape extends BaseShape {

    public LabelShape() {
        super();
    }

    public LabelShape(GroupComponent owner) {
        super(owner);
    }

    /**
     * A toggle button read from a report stream, as writeTo wrote it.
     */
    public LabelShape(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
    }

    @Override
    public String getScriptClassName() {
        return "OZCToggleButtonCmd";
    }

    /**
     * The items of the component, one per line ("id,text" or "id"): the component's text, as
     * SetItems sets it.
     */
    public String getItems() {
        return getText();
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public String getDialogueFlowItemSynonyms() {
        return dialogueFlowItemSynonyms;
    }

    public void setDialogueFlowItemSynonyms(String dialogueFlowItemSynonyms) {
        this.dialogueFlowItemSynonyms = dialogueFlowItemSynonyms;
    }

    private String dialogueFlowItemSynonyms = "";

    public int getFlatStyle() {
        return flatStyle;
    }

    public void setFlatStyle(int flatStyle) {
        this.flatStyle = flatStyle;
    }

    private int flatStyle;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private int selectedIndex;

    public String getSelectedItemText() {
        return selectedItemText;
    }

    private String selectedItemText = "";

    /**
     * Takes a change of the items (the toggle values) into account.
     */
    public void applyItems() {
        refresh(true, 15);
    }

    /**
     * Toggles the button as a click would (context the screen context, index the screen).
     */
    public void performClick(Context context, int index) {
        ObjectList texts = new ObjectList(String.class);
        ObjectList fields = new ObjectList(String.class);
        ByteConverter records = new ByteConverter(getItems());
        records.setQuoted(true);
        records.setDelimiter(",");
        while (records.next(fields)) {
            if (fields.size() > 0 && !OZ.isEmpty((String)fields.get(0))) {
                texts.add(fields.get(fields.size() > 1 ? 1 : 0));
            }
            fields.setSize(0);
        }
        if (texts.size() > 0) {
            selectedIndex = selectedIndex < 0 ? 0 : (selectedIndex + 1) % texts.size();
            selectedItemText = (String)texts.get(selectedIndex);
            applyItems();
        }
        fireEventScript(ON_CLICK, index);
    }

    // ---- members the document cache uses

    /**
     * The unit shown after the value; empty when none.
     */
    public String getUnit() {
        return unit;
    }

    private String unit = "";
}
