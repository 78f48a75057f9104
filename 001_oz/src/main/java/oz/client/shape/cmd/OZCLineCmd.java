/*
 * Exposes a line component's drawing properties to scripts: dash length and gap, line type, color,
 * dash type and alpha. Setters that apply a change store it on the LineComponent and then call
 * refresh(true). Getters turn the stored value back into text or a number, or return a default
 * when no component is attached.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.util.StringSplitter;
import oz.client.graphics.ColorUtil;
import oz.client.shape.LineComponent;
import oz.client.shape.Shape;

public class OZCLineCmd extends OZCShapeCmd {
	public OZCLineCmd(Object aComp) {
		super(aComp);
	}

	public OZCLineCmd() {
	}

	/**
	 * Returns the dash length and the gap as two numbers separated by one space, the same form
	 * SetLineDash reads.
	 */
	public String jsFunction_GetLineDash() {
		if(m_pComp==null) return "";
		final float dash = ((LineComponent)m_pComp).getDashLength();
		final float gap = ((LineComponent)m_pComp).getDashGap();
		return OZ.numberText(dash)+" "+OZ.numberText(gap);
	}

	/**
	 * The normalized text is split on spaces and applied only when exactly two parts come back.
	 * For example, "6 2" sets dash 6 and gap 2, while "6" leaves both unchanged; the shape is
	 * refreshed either way.
	 */
	public void jsFunction_SetLineDash(String val) {
		if(m_pComp==null) return;
		final String[] vals = StringSplitter.split(" ", OZ.normalize(val));
		if(vals.length==2){
			float dash = OZ.parseFloat(vals[0]);
			float gap = OZ.parseFloat(vals[1]);
			((LineComponent)m_pComp).setDashLength(dash);
			((LineComponent)m_pComp).setDashGap(gap);
		}
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetLineType() {
		if(m_pComp==null) return "";
		final int val = ((LineComponent)m_pComp).getLineType();
		String type = Shape.lineTypeName(val); 
		return type;
	}

	/**
	 * Only codes above zero from Shape.parseLineType are applied, so an unknown name keeps the
	 * current type.
	 */
	public void jsFunction_SetLineType(String val) {
		if(m_pComp==null) return;
		String str = OZ.normalize(val);
		int style = Shape.parseLineType(str);
		if(style>0){
			((LineComponent)m_pComp).setLineType(style);
		}
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetLineColor() {
		if(m_pComp==null) return "";
		return ColorUtil.toColorString(((LineComponent)m_pComp).getLineColor());
	}

	public void jsFunction_SetLineColor(String rgb) {
		if(m_pComp==null) return;
		String color = OZ.normalize(rgb);
		((LineComponent)m_pComp).setLineColor(ColorUtil.parseColor(color));
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetLineDashType() {
		if(m_pComp==null) return "";
		int dash = ((LineComponent)m_pComp).getDashType();
		switch(dash){
		case 0:		return "Dash";
		case 1:		return "RoundDot";
		}
		return "";
	}

	/**
	 * Matching is case-insensitive: "Dash" stores 0 and "RoundDot" stores 1. Any other value keeps
	 * the dash type but still refreshes.
	 */
	public void jsFunction_SetLineDashType(String v) {
		if(m_pComp==null) return;
		String value = OZ.normalize(v);
		if(OZ.compareIgnoreCase(value, "Dash")==0)
			((LineComponent)m_pComp).setDashType(0);
		else if(OZ.compareIgnoreCase(value, "RoundDot")==0)
			((LineComponent)m_pComp).setDashType(1);
		((Shape) m_pComp).refresh(true);
	}

	public int jsFunction_GetLineAlpha() {
		if(m_pComp==null) return 255;
		return ((LineComponent)m_pComp).getLineAlpha();
	}

	/**
	 * Values outside 0 to 255 are ignored and no refresh happens, so 300 leaves the alpha as it
	 * was.
	 */
	public void jsFunction_SetLineAlpha(int n) {
		if(m_pComp==null)return;
		if(n<0 || n>255) return;
		((LineComponent)m_pComp).setLineAlpha(n);
		((Shape) m_pComp).refresh(true);
	}
}
