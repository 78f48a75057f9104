/*
 * Exposes a rounded rectangle's fill color, transparency, border color, corner radius and border
 * alpha to scripts, converting colors between strings and integers with ColorUtil. Each setter
 * writes its value and then refreshes with true. None of them runs a modifiable check.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.graphics.ColorUtil;
import oz.client.shape.RoundedRectShape;
import oz.client.shape.Shape;

public class OZCRectCmd extends OZCShapeCmd {
    public OZCRectCmd() {
        super();
    }

    public OZCRectCmd(Object p) {
        super(p);
    }

    public String jsFunction_GetBackgroundColor() {
        if (m_pComp == null) return "";
        return (ColorUtil.toColorString(((RoundedRectShape) m_pComp).getBackgroundColor()));
    }

    public void jsFunction_SetBackgroundColor(String sArg) {
        if (m_pComp == null) return;

        sArg = OZ.normalize(sArg);
        ((RoundedRectShape)
                m_pComp).setBackgroundColor(ColorUtil.parseColor(sArg));
        ((Shape) m_pComp).refresh(true);
    }

    public boolean jsFunction_IsTransparent() {
        if (m_pComp == null) return false;
        return ((RoundedRectShape) m_pComp).isTransparent();
    }

    public void jsFunction_SetTransparent(boolean tf) {
        if (m_pComp == null) return;

        ((RoundedRectShape)
                m_pComp).setTransparent(tf);
        ((Shape) m_pComp).refresh(true);
    }

    /**
     * The border color is stored as the shape's line color, so SetBorderColor writes the value
     * this getter reads.
     */
    public String jsFunction_GetBorderColor() {
        if (m_pComp == null) return "";
        return (ColorUtil.toColorString(((RoundedRectShape)
                m_pComp).getLineColor()));
    }

    public void jsFunction_SetBorderColor(String sArg) {
        if (m_pComp == null) return;

        sArg = OZ.normalize(sArg);
        ((RoundedRectShape)
                m_pComp).setLineColor(ColorUtil.parseColor(sArg));
        ((Shape) m_pComp).refresh(true);
    }

    /**
     * The rounding value is the corner radius, returned as stored with no unit conversion.
     */
    public double jsFunction_GetRoundingValue() {
        if (m_pComp == null) return 0;
        return ((RoundedRectShape) m_pComp).getCornerRadius();
    }

    public void jsFunction_SetRoundingValue(double dArg) {
        if (m_pComp == null) return;
        ((RoundedRectShape)
                m_pComp).setCornerRadius(dArg);
        ((Shape) m_pComp).refresh(true);
    }

    public int jsFunction_GetBorderAlpha() {
        // With no component attached the getter reports 255, the top of the range the setter
        // accepts.
        if (m_pComp == null) return 255;
        return ((RoundedRectShape) m_pComp).getLineAlpha();
    }

    public void jsFunction_SetBorderAlpha(int nAlpha) {
        if (m_pComp == null) return;
        // Values outside 0 to 255 return before any write or refresh. For example 256 or -1 leave
        // both the alpha and the display unchanged, while 0 and 255 are stored.
        if (nAlpha < 0 || nAlpha > 255) return;
        ((RoundedRectShape)
                m_pComp).setLineAlpha(nAlpha);
        ((Shape) m_pComp).refresh(true);
    }

}
