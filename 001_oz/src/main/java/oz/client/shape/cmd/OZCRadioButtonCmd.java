/*
 * Binds script calls to a radio-button component held in m_pComp. Each getter returns a default
 * (empty string, false, 0 or null) when no component is attached, and each setter returns early in
 * that case. Most setters follow the same order: run the marker's modifiable check with a mask,
 * pass string input through OZ.normalize, write the property, then refresh the shape. Named styles
 * and alignments become small integer codes in the setters and turn back into the same names in
 * the getters. Checking a button also unchecks the other members of its group unless a page
 * component allows multiple selection.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.ObjectList;
import oz.client.graphics.ColorUtil;
import oz.client.shape.BaseShape;
import oz.client.shape.GroupComponent;
import oz.client.shape.PageComponent;
import oz.client.shape.RadioButtonComponent;
import oz.client.shape.Shape;

import org.mozilla.javascript.Scriptable;

public class OZCRadioButtonCmd extends OZCOneICCmd {

    public OZCRadioButtonCmd() {
        super();
    }

    public OZCRadioButtonCmd(Object p) {
        super(p);
    }

    public String jsFunction_GetGroupName() {
        if (m_pComp == null) return "";
        return ((RadioButtonComponent) m_pComp).getGroupName();
    }

    /**
     * updateGroup is called twice. The first call runs while the button still carries its old
     * group name. The second runs on a page component looked up again after the new name and a
     * group index of 0 are stored, so the first lookup's result is not reused.
     */
    public void jsFunction_SetGroupName(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(33558586);

        sArg = OZ.normalize(sArg);
        PageComponent pageComp = ((RadioButtonComponent) m_pComp).getPageComponent();
        if (pageComp != null) {
            pageComp.updateGroup();
        }
        ((RadioButtonComponent)
                m_pComp).setGroupName(sArg);
        ((RadioButtonComponent)
                m_pComp).setGroupIndex(0);
        pageComp = ((RadioButtonComponent) m_pComp).getPageComponent();
        if (pageComp != null) {
            pageComp.updateGroup();
        }

        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsChecked() {
        if (m_pComp == null) return false;
        return ((RadioButtonComponent) m_pComp).isChecked();
    }

    /**
     * Unchecking touches only this button. Checking takes one of two paths, chosen by the marker's
     * mode flags. One path collects shapes under the group component and filters them by group;
     * the other walks the button's own group member list. In both, every button changed is
     * refreshed with true and 15.
     */
    public void jsFunction_SetChecked(boolean tf) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(33157056);

        if (tf) {
            // The first path runs when any bit of the mask is set in the mode flags. For example,
            // flags of 0x2 share bit 0x2 with 0x200001a, so the collection path runs. Flags of 0x1
            // share no bit, so the member-list path runs.
            if ((((Shape) m_pComp).marker.getModeFlags() & 0x200001a) != 0) {
                int i;
                GroupComponent
                        gc = ((RadioButtonComponent) m_pComp).getGroupComponent();
                ObjectList
                        v = new ObjectList(Shape.class);
                // Every element of the filled list is cast to RadioButtonComponent in the loop, so
                // a shape of another type in it would throw ClassCastException.
                gc.collectComponents(52, v);

                // uncheck the other buttons of the same group
                for (i = 0; i < v.size(); i++) {
                    BaseShape shape = (BaseShape) v.get(i);
                    // isSameGroup compares this button's group with the other shape's group name
                    // and group key. Shapes in other groups are left as they are.
                    if (!((RadioButtonComponent)
                            m_pComp).isSameGroup(((RadioButtonComponent) shape).getGroupName(),
                            ((RadioButtonComponent)
                                    shape).getGroupKey()))
                        continue;
                    if (shape == m_pComp) continue;
                    if (shape == m_pComp) continue;

                    PageComponent
                            pc = ((RadioButtonComponent) shape).getPageComponent();
                    // Each shape's own page component is checked. A shape with no page component
                    // is always unchecked, and one whose page component is multi-selectable keeps
                    // its state.
                    if (pc == null ||
                            !pc.isMultiSelectable()) {
                        ((RadioButtonComponent) shape).setChecked(false);
                        shape.refresh(true, 15);
                    }
                }

                // This button is checked and refreshed only after the loop, which skips it. It
                // ends up checked even if a shape in the list shares its group.
                PageComponent
                        pc = null;
                ((RadioButtonComponent)
                        m_pComp).setChecked(tf);
                ((Shape) m_pComp).refresh(true, 15);
            } else {
                int i;
                ObjectList
                        v = ((RadioButtonComponent) m_pComp).getGroupMembers();

                // On this path multi-selectability is read once, from this button's page
                // component, and applies to every member rather than to each member's own page
                // component.
                PageComponent
                        pc = ((RadioButtonComponent) m_pComp).getPageComponent();
                boolean b = false;
                if (pc != null && pc.isMultiSelectable()) b = true;

                for (i = 0; i < v.size(); i++) {
                    RadioButtonComponent
                            r = (RadioButtonComponent) v.get(i);
                    // This button is always checked. For example, with members A, B and C, where B
                    // is this button and the flag is false, B is checked and A and C are
                    // unchecked, all three refreshed. With the flag true only B is checked and
                    // refreshed.
                    if (r == m_pComp) {
                        r.setChecked(true);
                        r.refresh(true, 15);
                    } else if (!b) {
                        r.setChecked(false);
                        r.refresh(true, 15);
                    }
                }
            }
        } else {
            ((RadioButtonComponent)
                    m_pComp).setChecked(tf);
            ((Shape) m_pComp).refresh(true, 15);
        }
    }


    /**
     * Setting the checked value needs a different attribute mask from the frame setters, and it
     * passes false to refresh rather than true.
     */
    public String jsFunction_GetCheckedValue() {
        if (m_pComp == null) return "";
        return ((RadioButtonComponent) m_pComp).getCheckedValue();
    }

    public void jsFunction_SetCheckedValue(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(2816);

        sArg = OZ.normalize(sArg);
        ((RadioButtonComponent) m_pComp).setCheckedValue(sArg);

        ((Shape) m_pComp).refresh(false);
    }


    /**
     * The normalized script is stored without a modifiable check, and the shape is then refreshed
     * with false.
     */
    public void jsFunction_SetFormPDFScript(String sArg) {
        if (m_pComp == null) return;

        sArg = OZ.normalize(sArg);
        ((BaseShape) m_pComp).setFormPdfScript(sArg);

        ((Shape) m_pComp).refresh(false);
    }

    /**
     * Overrides the inherited accessors to read and write the BaseShape editable flag.
     */
    @Override
    public boolean jsFunction_IsEditable() {
        if (m_pComp == null) return false;
        return ((BaseShape) m_pComp).isEditable();
    }

    /**
     * The modifiable check uses its own mask, and the refresh passes a second argument that
     * differs from the 15 used by SetChecked.
     */
    @Override
    public void jsFunction_SetEditable(boolean tf) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(33156992);

        ((BaseShape) m_pComp).setEditable(tf);
        ((Shape) m_pComp).refresh(true, 50397200);
    }

    /**
     * Standard, WindowsXP and Flat set codes 0, 1 and 2, the codes GetRadioFrameStyle turns back
     * into names. For any other string no setter is called, but the shape is still refreshed.
     */
    public void jsFunction_SetRadioFrameStyle(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        sArg = OZ.normalize(sArg);
        if (OZ.compare(sArg, "Standard") == 0)
            ((RadioButtonComponent) m_pComp).setRadioFrameStyle(0);
        else if (OZ.compare(sArg, "WindowsXP") == 0)
            ((RadioButtonComponent) m_pComp).setRadioFrameStyle(1);
        else if (OZ.compare(sArg, "Flat") == 0)
            ((RadioButtonComponent) m_pComp).setRadioFrameStyle(2);

        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetRadioFrameStyle() {
        if (m_pComp == null) return "";
        String sValue = "";
        // A code outside 0 to 2 falls to the default branch and yields an empty string.
        switch (((RadioButtonComponent) m_pComp).getRadioFrameStyle()) {
            case 0:
                sValue = "Standard";
                break;
            case 1:
                sValue = "WindowsXP";
                break;
            case 2:
                sValue = "Flat";
                break;
            default:
                break;
        }
        return sValue;
    }

    /**
     * The color string is parsed with no empty-input branch, unlike the after-check color setters,
     * which store -268435456 for empty input.
     */
    public void jsFunction_SetRadioFrameColor(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        sArg = OZ.normalize(sArg);
        int nColor = ColorUtil.parseColor(sArg);
        ((RadioButtonComponent) m_pComp).setRadioFrameColor(nColor);

        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetRadioFrameColor() {
        if (m_pComp == null) return "";
        return (ColorUtil.toColorString(((RadioButtonComponent)
                m_pComp).getRadioFrameColor()));
    }

    /**
     * Returning an empty string for the unset value lets a script pass the result straight back to
     * SetCheckFrameColorAfterCheck, whose empty-input branch stores -268435456 again.
     */
    public String jsFunction_GetCheckFrameColorAfterCheck() {
        if (m_pComp == null) return "";
        // -268435456 marks an unset color
        if (((RadioButtonComponent) m_pComp).getCheckFrameColorAfterCheck() == -268435456)
            return "";
        return (ColorUtil.toColorString(((RadioButtonComponent)
                m_pComp).getCheckFrameColorAfterCheck()));
    }

    public void jsFunction_SetCheckFrameColorAfterCheck(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        sArg = OZ.normalize(sArg);
        // Input for which OZ.isEmpty is true is not parsed; the after-check color is reset to
        // -268435456 instead.
        if (OZ.isEmpty(sArg)) {
            ((RadioButtonComponent)
                    m_pComp).setCheckFrameColorAfterCheck(-268435456);
        } else {
            int nColor = ColorUtil.parseColor(sArg);
            ((RadioButtonComponent)
                    m_pComp).setCheckFrameColorAfterCheck(nColor);
        }

        ((Shape) m_pComp).refresh(true);
    }

    /**
     * The argument reaches ColorUtil.parseColor without the OZ.normalize call the other color
     * setters make.
     */
    public void jsFunction_SetRadioFrameBackgroundColor(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        int nColor = ColorUtil.parseColor(sArg);
        ((RadioButtonComponent)
                m_pComp).setRadioFrameBackgroundColor(nColor);

        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetRadioFrameBackgroundColor() {
        if (m_pComp == null) return "";
        return (ColorUtil.toColorString(((RadioButtonComponent) m_pComp).getRadioFrameBackgroundColor()));
    }

    /**
     * Same round trip as the after-check frame color: -268435456 is reported as an empty string.
     */
    public String jsFunction_GetCheckFrameBackgroundColorAfterCheck() {
        if (m_pComp == null) return "";
        if (((RadioButtonComponent) m_pComp).getCheckFrameBackgroundColorAfterCheck() == -268435456)
            return "";
        return (ColorUtil.toColorString(((RadioButtonComponent)
                m_pComp).getCheckFrameBackgroundColorAfterCheck()));
    }

    public void jsFunction_SetCheckFrameBackgroundColorAfterCheck(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        sArg = OZ.normalize(sArg);
        // Input for which OZ.isEmpty is true resets the background to -268435456 rather than
        // parsing it.
        if (OZ.isEmpty(sArg)) {
            ((RadioButtonComponent)
                    m_pComp).setCheckFrameBackgroundColorAfterCheck(-268435456);
        } else {
            int nColor = ColorUtil.parseColor(sArg);
            ((RadioButtonComponent)
                    m_pComp).setCheckFrameBackgroundColorAfterCheck(nColor);
        }

        ((Shape) m_pComp).refresh(true);
    }

    /**
     * Like SetCheckStyle, this invalidates the layout with 61440 before refreshing. The color and
     * thickness setters only refresh.
     */
    public void jsFunction_SetRadioFrameSize(double dRadius) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((RadioButtonComponent)
                m_pComp).setRadioFrameSize(dRadius);
        ((Shape) m_pComp).invalidateLayout(61440);
        ((Shape) m_pComp).refresh(true);
    }


    public double jsFunction_GetRadioFrameSize() {
        if (m_pComp == null) return 0;
        return ((RadioButtonComponent) m_pComp).getRadioFrameSize();
    }

    public void jsFunction_SetRadioFrameThickness(double dArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((RadioButtonComponent)
                m_pComp).setRadioFrameThickness(dArg);
        ((Shape) m_pComp).refresh(true);
    }

    public double jsFunction_GetRadioFrameThickness() {
        if (m_pComp == null) return 0;
        return ((RadioButtonComponent) m_pComp).getRadioFrameThickness();
    }

    /**
     * Unlike the after-check color getters, this has no unset-value check; the stored thickness is
     * returned as it is.
     */
    public double jsFunction_GetCheckFrameThicknessAfterCheck() {
        if (m_pComp == null) return 0;
        return ((RadioButtonComponent) m_pComp).getCheckFrameThicknessAfterCheck();
    }

    public void jsFunction_SetCheckFrameThicknessAfterCheck(double dArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        ((RadioButtonComponent)
                m_pComp).setCheckFrameThicknessAfterCheck(dArg);
        ((Shape) m_pComp).refresh(true);
    }

    public void jsFunction_SetCheckMarkColor(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        sArg = OZ.normalize(sArg);
        // The parsed integer is stored as it is; GetCheckMarkColor turns it back into a string
        // with ColorUtil.toColorString.
        int nColor = ColorUtil.parseColor(sArg);
        ((RadioButtonComponent)
                m_pComp).setCheckMarkColor(nColor);

        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetCheckMarkColor() {
        if (m_pComp == null) return "";
        return (ColorUtil.toColorString(((RadioButtonComponent) m_pComp).getCheckMarkColor()));
    }

    public void jsFunction_SetCheckStyle(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        sArg = OZ.normalize(sArg);
        // The codes are Check 1, Radio 0 and Circle 2, so Check is not code 0 even though it is
        // tested first. A string matching none of the three still invalidates the layout and
        // refreshes.
        if (OZ.compare(sArg, "Check") == 0)
            ((RadioButtonComponent)
                    m_pComp).setCheckStyle(1);
        else if (OZ.compare(sArg, "Radio") == 0)
            ((RadioButtonComponent)
                    m_pComp).setCheckStyle(0);
        else if (OZ.compare(sArg, "Circle") == 0)
            ((RadioButtonComponent)
                    m_pComp).setCheckStyle(2);

        ((Shape) m_pComp).invalidateLayout(61440);
        ((Shape) m_pComp).refresh(true);
    }

    public String jsFunction_GetCheckStyle() {
        if (m_pComp == null) return "";
        String sValue = "";
        // Uses the same mapping as SetCheckStyle. A code outside 0 to 2 yields an empty string.
        switch (((RadioButtonComponent) m_pComp).getCheckStyle()) {
            case 0:
                sValue = "Radio";
                break;
            case 1:
                sValue = "Check";
                break;
            case 2:
                sValue = "Circle";
                break;
            default:
                break;
        }
        return sValue;
    }

    public String jsFunction_GetHorizontalCheckAlignment() {
        if (m_pComp == null) return "";
        String sValue = "";
        switch (((RadioButtonComponent)
                m_pComp).getHorizontalCheckAlignment()) {
            case 0:
                sValue = "Left";
                break;
            case 1:
                sValue = "Center";
                break;
            case 2:
                sValue = "Right";
                break;
            case 3:
                sValue = "LeftOfText";
                break;
            case 4:
                sValue = "RightOfText";
                break;
            default:
                break;
        }
        return sValue;
    }

    public void jsFunction_SetHorizontalCheckAlignment(String sArg) {
        if (m_pComp == null) return;

        ((Shape) m_pComp).marker.checkModifiable(768);

        sArg = OZ.normalize(sArg);
        // An unmatched string leaves the alignment code unchanged but still refreshes the shape.
        if (OZ.compare(sArg, "Left") == 0)
            ((RadioButtonComponent) m_pComp).setHorizontalCheckAlignment(0);
        else if (OZ.compare(sArg, "Center") == 0)
            ((RadioButtonComponent) m_pComp).setHorizontalCheckAlignment(1);
        else if (OZ.compare(sArg, "Right") == 0)
            ((RadioButtonComponent) m_pComp).setHorizontalCheckAlignment(2);
        else if (OZ.compare(sArg, "LeftOfText") == 0)
            ((RadioButtonComponent) m_pComp).setHorizontalCheckAlignment(3);
        else if (OZ.compare(sArg, "RightOfText") == 0)
            ((RadioButtonComponent) m_pComp).setHorizontalCheckAlignment(4);

        ((Shape) m_pComp).refresh(true);
    }

    /**
     * The CheckFrame accessors below forward to the RadioFrame ones. Both names therefore share
     * one stored color, size, thickness and background, including the modifiable checks and
     * refreshes.
     */
    public void jsFunction_SetCheckFrameColor(String sArg) {
        jsFunction_SetRadioFrameColor(sArg);
    }

    public String jsFunction_GetCheckFrameColor() {
        return jsFunction_GetRadioFrameColor();
    }

    /**
     * Forwarding keeps the layout invalidation that SetRadioFrameSize performs.
     */
    public void jsFunction_SetCheckFrameSize(double dArg) {
        jsFunction_SetRadioFrameSize(dArg);
    }

    public double jsFunction_GetCheckFrameSize() {
        return jsFunction_GetRadioFrameSize();
    }

    public void jsFunction_SetCheckFrameThickness(double dArg) {
        jsFunction_SetRadioFrameThickness(dArg);
    }

    public double jsFunction_GetCheckFrameThickness() {
        return jsFunction_GetRadioFrameThickness();
    }

    public void jsFunction_SetCheckFrameBackgroundColor(String sArg) {
        jsFunction_SetRadioFrameBackgroundColor(sArg);
    }

    public String jsFunction_GetCheckFrameBackgroundColor() {
        return jsFunction_GetRadioFrameBackgroundColor();
    }

    /**
     * Returns null both when no component is attached and when the button has no page component;
     * otherwise returns the page component's script object, fetched with true.
     */
    public Scriptable jsFunction_GetRadioButtonGroup() {
        if (m_pComp == null) return null;

        PageComponent
                pc = ((RadioButtonComponent) m_pComp).getPageComponent();
        if (pc != null) {
            return pc.getScriptObject(true);
        }
        return null;
    }

}
