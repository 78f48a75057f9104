/*
 * Lets scripts read and toggle whether a dividing-line component shows its dividing line; the
 * setter refreshes the shape after storing the flag, and a missing component reads as false.
 */
package oz.client.shape.cmd;

import oz.client.shape.DividingLineComponent;
import oz.client.shape.Shape;

public class OZCMShapeCmd extends OZCOneCmd {

	public OZCMShapeCmd(Object aComp) {
		super(aComp);
	}

	public OZCMShapeCmd() {
		super();
	}

	public boolean jsFunction_IsShowDividingLine() {
		if(m_pComp==null) return false;
		return ((DividingLineComponent)m_pComp).isShowDividingLine();
	}

	public void jsFunction_SetShowDividingLine(boolean val) {
		if(m_pComp==null) return;
		((DividingLineComponent)m_pComp).setShowDividingLine(val);
		((Shape) m_pComp).refresh(true);
	}
}
