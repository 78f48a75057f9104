/*
 * Exposes a circle shape's background colour, transparency, border colour and border alpha to
 * scripts. Getters return a default when no component is bound and otherwise cast m_pComp to
 * CircleShape, converting colours to text with ColorUtil. Setters normalize text, parse colours,
 * store the value and call refresh(true). None of the setters calls checkModifiable.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.graphics.ColorUtil;
import oz.client.shape.Shape;

/**
 * shape 객체에 대한 스크립트 명령 클래스
 * 
 */
public class OZCCircleCmd extends OZCShapeCmd {
	/**
	 * Constructs a Circle script command
	 */
	public OZCCircleCmd() {
	}

	public OZCCircleCmd(Object parentTopCmd) {
		super(parentTopCmd);
	}

	public String jsFunction_GetBackgroundColor() {
		if (m_pComp == null)
			return "";

		return ColorUtil.toColorString(((oz.client.shape.CircleShape) m_pComp).getBackgroundColor());
	}

	public void jsFunction_SetBackgroundColor(String p1) {
		if (m_pComp == null) {
			return;
		}
		String tVal = OZ.normalize(p1);
		((oz.client.shape.CircleShape) m_pComp).setBackgroundColor(ColorUtil.parseColor(tVal));
		((Shape) m_pComp).refresh(true);
	}

	public boolean jsFunction_IsTransparent() {
		if (m_pComp == null) {
			return false;
		}
		return ((oz.client.shape.CircleShape) m_pComp).isTransparent();
	}

	public void jsFunction_SetTransparent(boolean p0) {
		if (m_pComp == null) {
			return;
		}
		((oz.client.shape.CircleShape) m_pComp).setTransparent(p0);
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetBorderColor() {
		if (m_pComp == null)
			return "";

		return ColorUtil.toColorString(((oz.client.shape.CircleShape) m_pComp).getBorderColor());
	}

	public void jsFunction_SetBorderColor(String pVal) {
		if (m_pComp == null) {
			return;
		}

		String tVal = OZ.normalize(pVal);
		((oz.client.shape.CircleShape) m_pComp).setBorderColor(ColorUtil.parseColor(tVal));
		((Shape) m_pComp).refresh(true);
	}

	/**
	 * With no component this returns 255, the top of the range the setter accepts.
	 */
	public int jsFunction_GetBorderAlpha() {
		if (m_pComp == null)
			return 255;

		return ((oz.client.shape.CircleShape) m_pComp).getBorderAlpha();
	}

	public void jsFunction_SetBorderAlpha(int pVal) {
		if (m_pComp == null) {
			return;
		}
		// Values outside 0 to 255 are dropped without refreshing, so SetBorderAlpha(300) leaves
		// the alpha unchanged.
		if ((pVal < 0) || (pVal > 255))
			return;

		((oz.client.shape.CircleShape) m_pComp).setBorderAlpha(pVal);
		((Shape) m_pComp).refresh(true);
	}
}
