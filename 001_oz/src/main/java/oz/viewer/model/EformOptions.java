package oz.viewer.model;

/**
 * Options of input forms (eform.* parameters).
 */
public class EformOptions {
    /**
     * The character a password text box shows for each input character.
     */
    public char getTextboxPasswordChar() {
        return textboxPasswordChar;
    }

    public void setTextboxPasswordChar(char textboxPasswordChar) {
        this.textboxPasswordChar = textboxPasswordChar;
    }

    /**
     * A sign pad keeps its background colour.
     */
    public boolean isSignpadKeepBackgroundColor() {
        return signpadKeepBackgroundColor;
    }

    public void setSignpadKeepBackgroundColor(boolean signpadKeepBackgroundColor) {
        this.signpadKeepBackgroundColor = signpadKeepBackgroundColor;
    }

    /**
     * Several components may have the same form id.
     */
    public boolean isAllowDuplicatedFormId() {
        return allowDuplicatedFormId;
    }

    public void setAllowDuplicatedFormId(boolean allowDuplicatedFormId) {
        this.allowDuplicatedFormId = allowDuplicatedFormId;
    }

    /**
     * Several radio buttons of a group may have the same item.
     */
    public boolean isAllowDuplicatedRadioItem() {
        return allowDuplicatedRadioItem;
    }

    public void setAllowDuplicatedRadioItem(boolean allowDuplicatedRadioItem) {
        this.allowDuplicatedRadioItem = allowDuplicatedRadioItem;
    }

    /**
     * Options given by the viewer's own parameters, which a document may not change: bit 1 the
     * duplicated form id option, bit 2 the duplicated radio item option.
     */
    public int getDefinitionMask() {
        return definitionMask;
    }

    private char textboxPasswordChar = '*';
    private boolean signpadKeepBackgroundColor;
    private boolean allowDuplicatedFormId;
    private boolean allowDuplicatedRadioItem;
    private int definitionMask;
}
