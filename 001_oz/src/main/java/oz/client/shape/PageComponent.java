package oz.client.shape;

import oz.ObjectList;

/**
 * A radio-button group: the input component whose value is the checked button among its children.
 */
public class PageComponent extends BaseShape {

    public PageComponent() {
        super();
        setShapeType(81);
    }

    public PageComponent(GroupComponent owner) {
        super(owner);
        setShapeType(81);
    }

    @Override
    public String getScriptClassName() {
        return "OZCRadioButtonGroupCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public ObjectList getChildren() {
        return children;
    }

    private final ObjectList children = new ObjectList(ChildComponent.class);

    public String getDialogueDescription() {
        return dialogueDescription;
    }

    public void setDialogueDescription(String dialogueDescription) {
        this.dialogueDescription = dialogueDescription;
    }

    private String dialogueDescription = "";

    public String getDialogueQuestion() {
        return dialogueQuestion;
    }

    public void setDialogueQuestion(String dialogueQuestion) {
        this.dialogueQuestion = dialogueQuestion;
    }

    private String dialogueQuestion = "";

    public String getDialogueSynonyms() {
        return dialogueSynonyms;
    }

    public void setDialogueSynonyms(String dialogueSynonyms) {
        this.dialogueSynonyms = dialogueSynonyms;
    }

    private String dialogueSynonyms = "";

    public String getDialogueTitle() {
        return dialogueTitle;
    }

    public void setDialogueTitle(String dialogueTitle) {
        this.dialogueTitle = dialogueTitle;
    }

    private String dialogueTitle = "";

    public int getMaxSelectable() {
        return maxSelectable;
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    private int maxSelectable;

    /**
     * The group's state: its flags, flag 1 marking it empty (none of its buttons checked).
     */
    public int getState() {
        return stateFlags;
    }

    public String getUnCheckedValue() {
        return unCheckedValue;
    }

    public void setUnCheckedValue(String unCheckedValue) {
        this.unCheckedValue = unCheckedValue;
    }

    private String unCheckedValue = "";

    public int getValueMeaningCode() {
        return valueMeaningCode;
    }

    public void setValueMeaningCode(int valueMeaningCode) {
        this.valueMeaningCode = valueMeaningCode;
    }

    private int valueMeaningCode;

    public boolean isMultiSelectable() {
        return multiSelectable;
    }

    public void setMultiSelectable(boolean multiSelectable) {
        this.multiSelectable = multiSelectable;
    }

    private boolean multiSelectable;

    public boolean isUnCheckable() {
        return unCheckable;
    }

    public void setUnCheckable(boolean unCheckable) {
        this.unCheckable = unCheckable;
    }

    private boolean unCheckable;

    public boolean isVisibleOnScreen() {
        return visibleOnScreen;
    }

    private boolean visibleOnScreen;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private String groupName = "";

    /**
     * Adds to values the values listed in text (comma separated, blanks around them removed).
     */
    public void fillValues(String text, ObjectList values) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String value : text.split(",")) {
            values.add(value.trim());
        }
    }

    /**
     * The child (radio button) at index, or null.
     */
    public ChildComponent findChild(int index) {
        ObjectList children = getChildren();
        return children != null && index >= 0 && index < children.size() ? (ChildComponent)children.get(index) : null;
    }

    /**
     * The checked values of the children as text (comma separated); with useUnchecked the
     * unchecked value when none is checked.
     */
    public String getValueText(boolean useUnchecked) {
        StringBuilder sb = new StringBuilder();
        ObjectList children = getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            ChildComponent child = (ChildComponent)children.get(i);
            if (child instanceof RadioButtonComponent && ((RadioButtonComponent)child).isChecked()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(((RadioButtonComponent)child).getOptionValue());
            }
        }
        if (sb.length() == 0 && useUnchecked) {
            return getUnCheckedValue();
        }
        return sb.toString();
    }

    /**
     * Unchecks every child.
     */
    public void resetValue() {
        ObjectList children = getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof RadioButtonComponent) {
                ((RadioButtonComponent)child).setChecked(false);
            }
        }
        setFlag(1);
    }

    /**
     * Puts back a state read with getState (bit 1 the group is empty).
     */
    public void restoreState(int state) {
        stateFlags = state;
    }

    /**
     * The page holder showing page for the screen index.
     */
    public oz.viewer.view.PageHolder getPageHolder(int index, Page page) {
        return marker != null && marker.getDocumentLoader() != null ? marker.getDocumentLoader().getViewListener() : null;
    }

    /**
     * Takes the state of the children into account after one of them changed.
     */
    public void updateGroup() {
        markEmpty();
        refresh(false, 15);
    }

    /**
     * Marks the group empty (flag 1) when none of its children is checked, else not empty.
     */
    void markEmpty() {
        ObjectList children = getChildren();
        boolean empty = true;
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof RadioButtonComponent && ((RadioButtonComponent)child).isChecked()) {
                empty = false;
            }
        }
        if (empty) {
            setFlag(1);
        } else {
            clearFlag(1);
        }
    }

    // ---- members the document loader and the document cache use

    /**
     * The name of the group; empty when it has none.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * The path of the file the group's value was taken from; empty when none. A temporary file
     * lies in the viewer's temporary folder.
     */
    public String getPath() {
        return path;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setPath(String path, boolean temporary) {
        this.path = path == null ? "" : path;
        this.temporary = temporary;
    }

    private String path = "";
    private boolean temporary;

    /**
     * The name the file had where the user took it from; empty when none.
     */
    public String getOriginalName() {
        return originalName;
    }

    private String originalName = "";

    /**
     * The file's data is kept in the document itself.
     */
    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    private boolean embedded;

    /**
     * The embedded file data as text (Base64); with dataUrl as a data URL. The data is the file
     * at getPath(); "" when it cannot be read.
     */
    public String getEncodedData(boolean dataUrl) {
        byte[] data;
        try {
            data = oz.OZ.readBytes(path);
        } catch (java.io.IOException | RuntimeException e) {
            return "";
        }
        String text = java.util.Base64.getEncoder().encodeToString(data);
        if (!dataUrl) {
            return text;
        }
        String name = originalName.length() != 0 ? originalName : path;
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        return "data:" + (type != null ? type : "application/octet-stream") + ";base64," + text;
    }
}
