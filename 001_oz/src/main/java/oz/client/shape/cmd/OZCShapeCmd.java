/*
 * Script accessors for filled shapes: pen thickness as a number string, plus movable, editable,
 * changeable, visible and printable flags. Every accessor casts the attached component to
 * FilledShape. It returns a default or does nothing when no component is attached. Each setter
 * writes its value and then calls refresh.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.FilledShape;
import oz.client.shape.Shape;

public class OZCShapeCmd extends OZCCompCmd {
    public OZCShapeCmd() {
        super();
    }

    public OZCShapeCmd(Object p) {
        super(p);
    }

    public String jsFunction_GetPenThickness() {
        if (m_pComp == null) return "";
        // The line width is turned into text with OZ.formatNumber, and SetPenThickness reads text
        // back with OZ.parseNumber, so the thickness crosses the script boundary as a string.
        return OZ.formatNumber(((FilledShape) m_pComp).getLineWidth());
    }

    public void jsFunction_SetPenThickness(String sArg) {
        if (m_pComp == null) return;
        sArg = OZ.normalize(sArg);
        ((FilledShape) m_pComp).setLineWidth(
                OZ.parseNumber(sArg));
        ((Shape) m_pComp).refresh(true);
    }

    public boolean jsFunction_IsMovable() {
        if (m_pComp == null) return false;
        return ((FilledShape) m_pComp).isMovable();
    }

    public void jsFunction_SetMovable(boolean tf) {
        if (m_pComp == null) return;
        ((FilledShape) m_pComp).setMovable(tf);
        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsEditable() {
        if (m_pComp == null) return false;
        // Editable here reads the FilledShape shape-editable flag, which is separate from the
        // movable and changeable flags beside it.
        return ((FilledShape) m_pComp).isShapeEditable();
    }

    public void jsFunction_SetEditable(boolean tf) {
        if (m_pComp == null) return;
        ((FilledShape) m_pComp).setShapeEditable(tf);
        ((Shape) m_pComp).refresh(false);
    }

    public boolean jsFunction_IsChangeable() {
        if (m_pComp == null) return false;
        return ((FilledShape) m_pComp).isChangeable();
    }

    public void jsFunction_SetChangeable(boolean tf) {
        if (m_pComp == null) return;
        ((FilledShape) m_pComp).setChangeable(tf);
        ((Shape) m_pComp).refresh(false);
    }

    /**
     * Visibility and printability are stored as hidden flags, so the getters and setters negate
     * the value. Only SetVisible passes true to refresh.
     */
    public boolean jsFunction_IsVisible() {
        // With no component attached, false is returned, so a missing component reads as not
        // visible.
        if (m_pComp == null) return false;
        return !((FilledShape) m_pComp).isHidden();
    }

    public void jsFunction_SetVisible(boolean tf) {
        if (m_pComp == null) return;
        ((FilledShape) m_pComp).setHidden(!tf);
        ((Shape) m_pComp).refresh(true);

    }

    public boolean jsFunction_IsPrintable() {
        if (m_pComp == null) return false;
        // As with visibility, a missing component reads as not printable.
        return !((FilledShape) m_pComp).isPrintHidden();
    }

    public void jsFunction_SetPrintable(boolean tf) {
        if (m_pComp == null) return;
        ((FilledShape) m_pComp).setPrintHidden(!tf);
        ((Shape) m_pComp).refresh(false);
    }
}
