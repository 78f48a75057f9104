/*
 * Exposes the wrapped band component's last-page-skip flag to scripts. Both methods return false
 * or do nothing while no component is attached.
 */
package oz.client.shape.cmd;

import oz.client.shape.BandComponent;

public class OZCPageFooterBandCmd extends OZCBandCmd {

    public OZCPageFooterBandCmd() {
        super();
    }

    public OZCPageFooterBandCmd(Object p) {
        super(p);
    }

    public boolean jsFunction_IsLastPageSkip(int nSlash) {
        if (m_pComp == null) return false;
        return ((BandComponent) m_pComp).isLastPageSkip();
    }

    /**
     * The marker's modifiable check runs before the flag is written. The integer argument is not
     * used.
     */
    public void jsFunction_SetLastPageSkip(int nSlash, boolean tf) {
        if (m_pComp == null) return;
        ((BandComponent) m_pComp).marker.checkModifiable(24);
        ((BandComponent) m_pComp).setLastPageSkip(tf);
    }
}
