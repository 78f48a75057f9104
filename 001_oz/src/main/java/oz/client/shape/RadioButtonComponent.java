/*
 * A radio button input component that adds a group name and a checked value to what ChildComponent
 * reads and writes, plus look settings (frame colours, thickness, size, style, check mark,
 * alignment) that script commands get and set. Both stream constructors and both writers append
 * groupName and then checkedValue after the superclass data, so reading mirrors writing. Two
 * buttons are in one group when both their group name and groupKey match. getGroupMembers gathers
 * type-52 shapes from the container and keeps the matching ones, and setGroupName moves the button
 * to the group of its new name.
 */
package oz.client.shape;

import oz.ObjectList;

/**
 * A radio button (shape type 52).
 */
public class RadioButtonComponent extends ChildComponent {

    public RadioButtonComponent() {
        super();
    }

    public RadioButtonComponent(GroupComponent owner) {
        super(owner);
    }

    /**
     * A radio button read from a report stream, as writeTo wrote it.
     */
    public RadioButtonComponent(GroupComponent owner, common.io.CJDataInputStream reader, int version, oz.LookupTable lookup)
            throws java.io.IOException {
        super(owner, reader, version, lookup);
        // These two strings are read in the order writeTo and writeWithContext write them, group
        // name first; changing the order on one side alone would swap the values on reading.
        groupName = reader.readString();
        checkedValue = reader.readString();
    }

    /**
     * Writes the button, then its group name and checked value.
     */
    @Override
    public void writeTo(common.io.CJDataOutputStream writer, int version) throws java.io.IOException {
        super.writeTo(writer, version);
        writer.writeString(groupName);
        writer.writeString(checkedValue);
    }

    @Override
    public void writeWithContext(common.io.CJDataOutputStream writer, oz.LookupTable lookup, int version) throws java.io.IOException {
        // The trailing strings follow the same order as in writeTo, so the constructor reads them
        // the same way whether or not a lookup table holds the property table.
        super.writeWithContext(writer, lookup, version);
        writer.writeString(groupName);
        writer.writeString(checkedValue);
    }

    @Override
    public String getScriptClassName() {
        // getScriptObject passes this name to the marker, so the button's script object is made
        // from the radio-button command class rather than the generic OZCCompCmd.
        return "OZCRadioButtonCmd";
    }

    // ----------------------------------------------------------------------------------------
    // Members used by the script commands

    public int getCheckFrameBackgroundColorAfterCheck() {
        return checkFrameBackgroundColorAfterCheck;
    }

    public void setCheckFrameBackgroundColorAfterCheck(int checkFrameBackgroundColorAfterCheck) {
        this.checkFrameBackgroundColorAfterCheck = checkFrameBackgroundColorAfterCheck;
    }

    private int checkFrameBackgroundColorAfterCheck;

    public int getCheckFrameColorAfterCheck() {
        return checkFrameColorAfterCheck;
    }

    public void setCheckFrameColorAfterCheck(int checkFrameColorAfterCheck) {
        this.checkFrameColorAfterCheck = checkFrameColorAfterCheck;
    }

    private int checkFrameColorAfterCheck;

    public double getCheckFrameThicknessAfterCheck() {
        return checkFrameThicknessAfterCheck;
    }

    public void setCheckFrameThicknessAfterCheck(double checkFrameThicknessAfterCheck) {
        this.checkFrameThicknessAfterCheck = checkFrameThicknessAfterCheck;
    }

    private double checkFrameThicknessAfterCheck;

    public int getCheckMarkColor() {
        return checkMarkColor;
    }

    public void setCheckMarkColor(int checkMarkColor) {
        this.checkMarkColor = checkMarkColor;
    }

    private int checkMarkColor;

    public int getCheckStyle() {
        return checkStyle;
    }

    public void setCheckStyle(int checkStyle) {
        this.checkStyle = checkStyle;
    }

    private int checkStyle;

    public String getCheckedValue() {
        return checkedValue;
    }

    public void setCheckedValue(String checkedValue) {
        this.checkedValue = checkedValue;
    }

    /**
     * Starts empty, so getExportValue gives "" for a button whose checked value was never set.
     */
    private String checkedValue = "";

    /**
     * The value submitted for the button when it is the checked one: its checked value.
     */
    @Override
    public String getExportValue() {
        return checkedValue;
    }

    /**
     * Renames the button's group; a button that belongs to a group (Marker.joinGroup) leaves it
     * for the group of the new name.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
        // The page component is the group whose child list holds the button; with no page
        // component or no marker, only the stored name changes.
        PageComponent group = getPageComponent();
        if (group != null && marker != null) {
            // The loop walks backwards so that removeAt does not shift entries not yet visited;
            // every occurrence of this button is removed, duplicates included.
            for (int i = group.getChildren().size() - 1; i >= 0; i--) {
                if (group.getChildren().get(i) == this) {
                    group.getChildren().removeAt(i);
                }
            }
            // The old group is marked once its child list has changed, and only then does the
            // marker join the button to the group matching the new name.
            group.markEmpty();
            marker.joinGroup(this);
        }
    }

    public int getHorizontalCheckAlignment() {
        return horizontalCheckAlignment;
    }

    public void setHorizontalCheckAlignment(int horizontalCheckAlignment) {
        this.horizontalCheckAlignment = horizontalCheckAlignment;
    }

    private int horizontalCheckAlignment;

    public int getRadioFrameBackgroundColor() {
        return radioFrameBackgroundColor;
    }

    public void setRadioFrameBackgroundColor(int radioFrameBackgroundColor) {
        this.radioFrameBackgroundColor = radioFrameBackgroundColor;
    }

    private int radioFrameBackgroundColor;

    public int getRadioFrameColor() {
        return radioFrameColor;
    }

    public void setRadioFrameColor(int radioFrameColor) {
        this.radioFrameColor = radioFrameColor;
    }

    private int radioFrameColor;

    public double getRadioFrameSize() {
        return radioFrameSize;
    }

    public void setRadioFrameSize(double radioFrameSize) {
        this.radioFrameSize = radioFrameSize;
    }

    private double radioFrameSize;

    public int getRadioFrameStyle() {
        return radioFrameStyle;
    }

    public void setRadioFrameStyle(int radioFrameStyle) {
        this.radioFrameStyle = radioFrameStyle;
    }

    private int radioFrameStyle;

    public double getRadioFrameThickness() {
        return radioFrameThickness;
    }

    public void setRadioFrameThickness(double radioFrameThickness) {
        this.radioFrameThickness = radioFrameThickness;
    }

    private double radioFrameThickness;

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    private int groupIndex;

    /**
     * The group holding the buttons this button is checked against (its container).
     */
    public GroupComponent getGroupComponent() {
        return container;
    }

    /**
     * The key that, with the group name, makes two buttons one group.
     */
    public Object getGroupKey() {
        return groupKey;
    }

    private Object groupKey;

    /**
     * True when a button with groupName and groupKey is in this button's group.
     */
    public boolean isSameGroup(String groupName, Object groupKey) {
        // Objects.equals counts two nulls as equal, so buttons with a null name and a null key
        // match each other.
        return java.util.Objects.equals(getGroupName(), groupName) && java.util.Objects.equals(this.groupKey, groupKey);
    }

    /**
     * The buttons of this button's group (this one included) among the shapes of its group
     * component.
     */
    public ObjectList getGroupMembers() {
        // collectComponents(52, all) gathers the container's radio-button shapes. With no
        // container the list stays empty, and the result then lacks even this button.
        ObjectList all = new ObjectList(Shape.class);
        if (container != null) {
            container.collectComponents(52, all);
        }
        ObjectList members = new ObjectList(RadioButtonComponent.class);
        for (int i = 0; i < all.size(); i++) {
            Object shape = all.get(i);
            // The instanceof check drops any type-52 shape that is not a RadioButtonComponent.
            // This button matches itself, so it is included whenever the container holds it.
            if (shape instanceof RadioButtonComponent && isSameGroup(((RadioButtonComponent)shape).getGroupName(), ((RadioButtonComponent)shape).groupKey)) {
                members.add(shape);
            }
        }
        return members;
    }
}
