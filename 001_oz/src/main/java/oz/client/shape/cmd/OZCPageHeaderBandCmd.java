/*
 * Exposes the wrapped band component's first-page-skip flag to scripts. Both methods return false
 * or do nothing while no component is attached.
 */
package oz.client.shape.cmd;

import oz.client.shape.BandComponent;

public class OZCPageHeaderBandCmd extends OZCBandCmd {

    public OZCPageHeaderBandCmd() {
        super();
    }

    public OZCPageHeaderBandCmd(Object p) {
        super(p);
    }

    public boolean jsFunction_IsFirstPageSkip() {
        if (m_pComp == null) return false;
        return ((BandComponent) m_pComp).isFirstPageSkip();
    }

    /**
     * The marker's modifiable check runs before setFirstPageSkip, so the flag is written only
     * after that check returns.
     */
    public void jsFunction_SetFirstPageSkip(boolean tf) {
        if (m_pComp == null) return;
        ((BandComponent) m_pComp).marker.checkModifiable(24);
        ((BandComponent) m_pComp).setFirstPageSkip(tf);
    }
}
