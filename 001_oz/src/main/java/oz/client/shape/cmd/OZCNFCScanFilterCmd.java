/*
 * Exposes a scan-filter component to script through jsFunction_ methods, each of which does
 * nothing or returns a default when no component (m_pComp) is bound.
 */
package oz.client.shape.cmd;

import oz.client.shape.filter.ScanFilter;
import oz.client.shape.Shape;

public class OZCNFCScanFilterCmd extends OZCCompCmd {
	
	public OZCNFCScanFilterCmd() {
		super();
	}
	
	public OZCNFCScanFilterCmd(Object screen) {
		super(screen);
	}
	
	public void jsFunction_ReplaceValue(String text) {
		if ( m_pComp == null )
			return;
		ScanFilter scanFilter = (ScanFilter)m_pComp;
		
		scanFilter.marker.checkModifiable(131072);
	}
	
	/**
	 * The shape is refreshed after the flag changes so the new auto-close setting is shown, as the
	 * other filter setters do.
	 */
	public void jsFunction_SetAutoClose(boolean autoClose) {
		if ( m_pComp == null )
			return;
		((ScanFilter)m_pComp).setAutoClose(autoClose);
		((Shape)m_pComp).refresh(false);
	}
	
	public boolean jsFunction_IsAutoClose() {
		if ( m_pComp == null )
			return false;
		return ((ScanFilter)m_pComp).isAutoClose();
	}
}
