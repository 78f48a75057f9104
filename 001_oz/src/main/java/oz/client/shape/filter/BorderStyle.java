/*
 * Defines an input filter kind that overrides two defaults: InputFilter's script class name and
 * StyleEntry's style type, which becomes 305 instead of the shape type. It also carries four plain
 * properties for the script commands, and none of its methods reads another.
 */
package oz.client.shape.filter;

import oz.client.shape.GroupComponent;

/**
 * An ID-card scan input filter.
 */
public class BorderStyle extends InputFilter {

    public BorderStyle() {
        super();
    }

    public BorderStyle(GroupComponent owner) {
        super(owner);
    }

    @Override
    public String getScriptClassName() {
        return "OZIDScanFilterCmd";
    }

    @Override
    public int getStyleType() {
        // Replaces StyleEntry's getShapeType() fallback; StyleEntry lists 305 as the ID-scan
        // filter kind.
        return 305;
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public String getChoiceItems() {
        return choiceItems;
    }

    public void setChoiceItems(String choiceItems) {
        this.choiceItems = choiceItems;
    }

    /**
     * Starts as an empty string, so the getter never returns null on a new object; choiceTitle and
     * idInfo do the same.
     */
    private String choiceItems = "";

    public String getChoiceTitle() {
        return choiceTitle;
    }

    public void setChoiceTitle(String choiceTitle) {
        this.choiceTitle = choiceTitle;
    }

    private String choiceTitle = "";

    public String getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(String idInfo) {
        this.idInfo = idInfo;
    }

    private String idInfo = "";

    public int getShootAction() {
        return shootAction;
    }

    public void setShootAction(int shootAction) {
        this.shootAction = shootAction;
    }

    /**
     * Has no initializer, so it is 0 until setShootAction is called.
     */
    private int shootAction;
}
