/*
 * Exposes a region component's fixed-position flag, out direction and horizontal and vertical gaps
 * to scripts. The out direction is stored as an integer code that the getter and setter translate
 * to and from names. Gaps pass through the component's marker on every read and write, converting
 * between user units and the stored units. None of these setters runs a modifiable check.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.RegionComponent;

public class OZCRegionCmd extends OZCReportCmd {

    public OZCRegionCmd() {
        super();
    }

    public OZCRegionCmd(Object p) {
        super(p);
    }

    public boolean jsFunction_IsFixPosition() {
        if (m_pComp == null) return false;
        return ((RegionComponent) m_pComp).isFixPosition();
    }

    /**
     * The flag is written directly, with no modifiable check.
     */
    public void jsFunction_SetFixPosition(boolean tf) {
        if (m_pComp == null) return;
        ((RegionComponent)
                m_pComp).setFixPosition(tf);
    }

    public String jsFunction_GetRegionOutDirection() {
        if (m_pComp == null) return "";
        String sValue = "";
        // Codes 2 to 7 have their own names. Any other code, including 1, which the setter stores
        // for One, is reported as One.
        switch (((RegionComponent) m_pComp).getOutDirection()) {
            case 2:
                sValue = "Horizontal";
                break;
            case 3:
                sValue = "Vertical";
                break;
            case 4:
                sValue = "Both";
                break;
            case 5:
                sValue = "HorizontalLimited";
                break;
            case 6:
                sValue = "VerticalLimited";
                break;
            case 7:
                sValue = "FitToPageHeight";
                break;
            default:
                sValue = "One";
                break;
        }

        return sValue;
    }

    /**
     * An unknown name leaves the direction unchanged. These setters do not call refresh.
     */
    public void jsFunction_SetRegionOutDirection(String sArg) {
        if (m_pComp == null) return;
        sArg = OZ.normalize(sArg);
        // The codes are One 1, Horizontal 2, Vertical 3, Both 4, HorizontalLimited 5,
        // VerticalLimited 6 and FitToPageHeight 7, the inverse of the getter's mapping. The order
        // of the tests does not match the code order.
        if (OZ.compare(sArg, "One") == 0) {
            ((RegionComponent)
                    m_pComp).setOutDirection(1);
        } else if (OZ.compare(sArg, "Horizontal") == 0) {
            ((RegionComponent)
                    m_pComp).setOutDirection(2);
        } else if (OZ.compare(sArg, "HorizontalLimited") == 0) {
            ((RegionComponent)
                    m_pComp).setOutDirection(5);
        } else if (OZ.compare(sArg, "Vertical") == 0) {
            ((RegionComponent)
                    m_pComp).setOutDirection(3);
        } else if (OZ.compare(sArg, "VerticalLimited") == 0) {
            ((RegionComponent)
                    m_pComp).setOutDirection(6);
        } else if (OZ.compare(sArg, "Both") == 0) {
            ((RegionComponent)
                    m_pComp).setOutDirection(4);
        } else if (OZ.compare(sArg, "FitToPageHeight") == 0) {
            ((RegionComponent)
                    m_pComp).setOutDirection(7);
        }
    }

    public double jsFunction_GetHorizontalGap() {
        if (m_pComp == null) return 0;
        // The stored gap goes through marker.toUserUnit before it is returned, so the value is in
        // the unit a script passes to SetHorizontalGap.
        return ((RegionComponent) m_pComp).marker.toUserUnit(
                ((RegionComponent) m_pComp).getHorizontalGap());
    }

    public void jsFunction_SetHorizontalGap(double dArg) {
        if (m_pComp == null) return;
        // The argument is converted with marker.fromUserUnit before storage; GetHorizontalGap
        // applies toUserUnit when reading it back.
        dArg = ((RegionComponent) m_pComp).marker.fromUserUnit(dArg);
        ((RegionComponent)
                m_pComp).setHorizontalGap(dArg);
    }

    public double jsFunction_GetVerticalGap() {
        if (m_pComp == null) return 0;
        // Converted to user units in the same way as the horizontal gap.
        return ((RegionComponent) m_pComp).marker.toUserUnit(
                ((RegionComponent) m_pComp).getVerticalGap());
    }

    public void jsFunction_SetVerticalGap(double dArg) {
        if (m_pComp == null) return;
        // Converted from user units before storage, mirroring GetVerticalGap.
        dArg = ((RegionComponent) m_pComp).marker.fromUserUnit(dArg);
        ((RegionComponent)
                m_pComp).setVerticalGap(dArg);
    }
}
