/*
 * Exposes a checkbox shape's state and look to scripts through paired getters and setters that act
 * on the bound component m_pComp. When no component is bound, every getter returns a fixed default
 * ("", false or 0.0) and every setter does nothing. Otherwise the code casts m_pComp to
 * CheckBoxShape, or to BaseShape for the shared members, so a component of another type fails with
 * ClassCastException. Most setters call marker.checkModifiable with a flag before writing and
 * refresh the shape afterwards. Text values go through OZ.normalize, while style names and colours
 * become integer codes that the matching getter turns back into text.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.graphics.ColorUtil;
import oz.client.shape.Shape;

/**
 * CheckBox에 대한 스크립트 명령 클래스
 * 
 */
public class OZCCheckBoxCmd extends OZCOneICCmd {
	/**
	 * Constructs a CheckBox script command
	 */
	public OZCCheckBoxCmd() {
	}

	/**
	 * Passes the parent command up to OZCOneICCmd unchanged.
	 */
	public OZCCheckBoxCmd(Object parentTopCmd) {
		super(parentTopCmd);
	}

	/**
	 * With no bound component this reports unchecked rather than failing.
	 */
	public boolean jsFunction_IsChecked() {
		if (m_pComp == null)
			return false;
		return ((oz.client.shape.CheckBoxShape) m_pComp).isChecked();
	}

	/**
	 * The modify flag is added before the checked state changes, and refresh runs
	 * only after the new state is stored.
	 */
	public void jsFunction_SetChecked(boolean bChecked) {
		// This setter uses the two-argument refresh with 15, while the style and colour setters
		// call refresh(true) alone.
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		((oz.client.shape.CheckBoxShape) m_pComp).setChecked(bChecked);
		((Shape) m_pComp).refresh(true, 15);
	}

	/**
	 * An empty string here is the same result as having no component, so a script cannot tell the
	 * two cases apart.
	 */
	public String jsFunction_GetCheckedValue() {
		if (m_pComp == null)
			return "";
		return ((oz.client.shape.CheckBoxShape) m_pComp).getCheckedValue();
	}

	/**
	 * Checked and unchecked values use a different modify flag from the visual setters, and call
	 * refresh(false) rather than refresh(true).
	 */
	public void jsFunction_SetCheckedValue(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(2816);
		// The value is normalized before it is stored, so the getter returns the normalized form
		// rather than the raw argument.
		String tVal = OZ.normalize(pVal);
		((oz.client.shape.CheckBoxShape) m_pComp).setCheckedValue(tVal);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetUnCheckedValue() {
		if (m_pComp == null)
			return "";
		return ((oz.client.shape.CheckBoxShape) m_pComp).getUnCheckedValue();
	}

	public void jsFunction_SetUnCheckedValue(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(2816);
		String tVal = OZ.normalize(pVal);
		((oz.client.shape.CheckBoxShape) m_pComp).setUnCheckedValue(tVal);
		((Shape) m_pComp).refresh(false);
	}

	/**
	 * Unlike the other setters in this class, this one calls no checkModifiable before writing,
	 * and it casts only to BaseShape.
	 */
	public void jsFunction_SetFormPDFScript(String pVal) {
		if (m_pComp == null)
			return;
		String tVal = OZ.normalize(pVal);
		((oz.client.shape.BaseShape) m_pComp).setFormPDFScript(tVal);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetHorizontalCheckAlignment() {
		if (m_pComp == null)
			return "";
		String checkAlign = "";
		// Codes 0 to 4 map to names in the order Left, Center, Right, LeftOfText, RightOfText. For
		// example, a stored 3 returns "LeftOfText".
		int curCheckAlign = ((oz.client.shape.CheckBoxShape) m_pComp).getHorizontalCheckAlignment();
		switch (curCheckAlign) {
		case 0:
			checkAlign = "Left";
			break;
		case 1:
			checkAlign = "Center";
			break;
		case 2:
			checkAlign = "Right";
			break;
		case 3:
			checkAlign = "LeftOfText";
			break;
		case 4:
			checkAlign = "RightOfText";
			break;
		// Any other code leaves checkAlign empty, so the script receives "".
		default:
			break;
		}
		return checkAlign;
	}

	public void jsFunction_SetHorizontalCheckAlignment(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);

		// Names are matched with OZ.compare against the exact names that the getter produces, so
		// "Center" stores 1 and then reads back as "Center". An unknown name matches no branch and
		// leaves the alignment as it was, but checkModifiable and refresh still run.
		int curCheckAlign = 0;
		String tVal = OZ.normalize(pVal);
		if (OZ.compare(tVal, "Left") == 0) {
			curCheckAlign = 0;
			((oz.client.shape.CheckBoxShape) m_pComp).setHorizontalCheckAlignment(curCheckAlign);
		} else if (OZ.compare(tVal, "Center") == 0) {
			curCheckAlign = 1;
			((oz.client.shape.CheckBoxShape) m_pComp).setHorizontalCheckAlignment(curCheckAlign);
		} else if (OZ.compare(tVal, "Right") == 0) {
			curCheckAlign = 2;
			((oz.client.shape.CheckBoxShape) m_pComp).setHorizontalCheckAlignment(curCheckAlign);
		} else if (OZ.compare(tVal, "LeftOfText") == 0) {
			curCheckAlign = 3;
			((oz.client.shape.CheckBoxShape) m_pComp).setHorizontalCheckAlignment(curCheckAlign);
		} else if (OZ.compare(tVal, "RightOfText") == 0) {
			curCheckAlign = 4;
			((oz.client.shape.CheckBoxShape) m_pComp).setHorizontalCheckAlignment(curCheckAlign);
		}

		((Shape) m_pComp).refresh(true);
	}

	/**
	 * Reads the editable state through BaseShape rather than CheckBoxShape.
	 */
	@Override
	public boolean jsFunction_IsEditable() {
		if (m_pComp == null)
			return false;
		return ((oz.client.shape.BaseShape) m_pComp).isEditable();
	}

	@Override
	public void jsFunction_SetEditable(boolean bEditable) {
		// This setter uses a different checkModifiable flag and the two-argument refresh, unlike
		// the visual setters.
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(33156992);
		((oz.client.shape.BaseShape) m_pComp).setEditable(bEditable);
		((Shape) m_pComp).refresh(true, 50397200);
	}

	public void jsFunction_SetCheckFrameStyle(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);

		// Standard stores 0, WindowsXP stores 1 and Flat stores 2. Any other name leaves the style
		// unchanged but still refreshes.
		int curCheckRectStyle = 0;
		String tVal = OZ.normalize(pVal);
		if (OZ.compare(tVal, "Standard") == 0) {
			curCheckRectStyle = 0;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameStyle(curCheckRectStyle);
		} else if (OZ.compare(tVal, "WindowsXP") == 0) {
			curCheckRectStyle = 1;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameStyle(curCheckRectStyle);
		} else if (OZ.compare(tVal, "Flat") == 0) {
			curCheckRectStyle = 2;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameStyle(curCheckRectStyle);
		}

		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetCheckFrameStyle() {
		if (m_pComp == null)
			return "";

		String checkRectStyle = "";
		int curCheckRectStyle = ((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameStyle();
		// This is the inverse of the setter's mapping, and an unknown code gives "".
		switch (curCheckRectStyle) {
		case 0:
			checkRectStyle = "Standard";
			break;
		case 1:
			checkRectStyle = "WindowsXP";
			break;
		case 2:
			checkRectStyle = "Flat";
			break;
		default:
			break;
		}
		return checkRectStyle;
	}

	public void jsFunction_SetCheckFrameColor(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		// The colour text is normalized, then parsed to an int; GetCheckFrameColor turns it back
		// into text with ColorUtil.toColorString.
		int fmColor = ColorUtil.parseColor(OZ.normalize(pVal));
		((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameColor(fmColor);
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetCheckFrameColor() {
		if (m_pComp == null)
			return "";

		return ColorUtil.toColorString(((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameColor());
	}

	public String jsFunction_GetCheckFrameColorAfterCheck() {
		if (m_pComp == null)
			return "";
		// -268435456 is the value the setter stores for empty input, so it reads back as "" rather
		// than as a colour string. For example, SetCheckFrameColorAfterCheck("") followed by this
		// getter returns "".
		if (((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameColorAfterCheck() == -268435456)
			return "";

		return ColorUtil.toColorString(((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameColorAfterCheck());
	}

	public void jsFunction_SetCheckFrameColorAfterCheck(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		String tVal = OZ.normalize(pVal);
		int fmColor = 0;
		// Emptiness is tested after normalizing, so the sentinel branch is chosen by the
		// normalized text.
		boolean bType = OZ.isEmpty(tVal);
		if (bType) {
			// an empty value means no separate color after check
			fmColor = -268435456;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameColorAfterCheck(fmColor);
		} else {
			fmColor = ColorUtil.parseColor(tVal);
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameColorAfterCheck(fmColor);
		}

		((Shape) m_pComp).refresh(true);
	}

	/**
	 * Besides refreshing, this setter calls invalidateLayout before refresh, as SetCheckStyle
	 * does; the other frame setters only refresh.
	 */
	public void jsFunction_SetCheckFrameSize(double pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);

		((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameSize(pVal);

		((Shape) m_pComp).invalidateLayout(61440);
		((Shape) m_pComp).refresh(true);
	}

	/**
	 * With no component this returns 0.0, the same default as the thickness getters.
	 */
	public double jsFunction_GetCheckFrameSize() {
		if (m_pComp == null)
			return 0.0;
		return ((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameSize();
	}

	public void jsFunction_SetCheckFrameThickness(double pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameThickness(pVal);
		((Shape) m_pComp).refresh(true);
	}

	public double jsFunction_GetCheckFrameThickness() {
		if (m_pComp == null)
			return 0.0;
		return ((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameThickness();
	}

	/**
	 * Unlike the after-check colour getters, this one has no sentinel test and returns the stored
	 * value as it is.
	 */
	public double jsFunction_GetCheckFrameThicknessAfterCheck() {
		if (m_pComp == null)
			return 0.0;
		return ((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameThicknessAfterCheck();
	}

	public void jsFunction_SetCheckFrameThicknessAfterCheck(double pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameThicknessAfterCheck(pVal);
		((Shape) m_pComp).refresh(true);
	}

	public void jsFunction_SetCheckMarkColor(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		// The initial 0 is always overwritten by the parsed colour.
		int fmColor = 0;
		fmColor = ColorUtil.parseColor(OZ.normalize(pVal));
		((oz.client.shape.CheckBoxShape) m_pComp).setCheckMarkColor(fmColor);
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetCheckMarkColor() {
		if (m_pComp == null)
			return "";

		return ColorUtil.toColorString(((oz.client.shape.CheckBoxShape) m_pComp).getCheckMarkColor());
	}

	public void jsFunction_SetCheckFrameBackgroundColor(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		int fmColor = 0;
		fmColor = ColorUtil.parseColor(OZ.normalize(pVal));
		((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameBackgroundColor(fmColor);
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetCheckFrameBackgroundColor() {
		if (m_pComp == null)
			return "";

		return ColorUtil.toColorString(((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameBackgroundColor());
	}

	public String jsFunction_GetCheckFrameBackgroundColorAfterCheck() {
		if (m_pComp == null)
			return "";
		// This uses the same sentinel test as GetCheckFrameColorAfterCheck: the value stored for
		// empty input reads back as "".
		if (((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameBackgroundColorAfterCheck() == -268435456)
			return "";

		return ColorUtil.toColorString(((oz.client.shape.CheckBoxShape) m_pComp).getCheckFrameBackgroundColorAfterCheck());
	}

	public void jsFunction_SetCheckFrameBackgroundColorAfterCheck(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);
		String tVal = OZ.normalize(pVal);
		int fmColor = 0;
		// Empty normalized input stores -268435456, the value the getter treats as unset; any
		// other text is parsed as a colour.
		boolean bType = OZ.isEmpty(tVal);
		if (bType) {
			// an empty value means no separate color after check
			fmColor = -268435456;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameBackgroundColorAfterCheck(fmColor);
		} else {
			fmColor = ColorUtil.parseColor(tVal);
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckFrameBackgroundColorAfterCheck(fmColor);
		}

		((Shape) m_pComp).refresh(true);
	}

	public void jsFunction_SetCheckStyle(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(768);

		// The codes do not follow the order of the names: "Check" stores 1, "Radio" stores 0 and
		// "Circle" stores 2. An unknown name stores nothing, yet layout is still invalidated and
		// the shape refreshed.
		int curCheckStyle = 0;
		String tVal = OZ.normalize(pVal);
		if (OZ.compare(tVal, "Check") == 0) {
			curCheckStyle = 1;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckStyle(curCheckStyle);
		} else if (OZ.compare(tVal, "Radio") == 0) {
			curCheckStyle = 0;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckStyle(curCheckStyle);
		} else if (OZ.compare(tVal, "Circle") == 0) {
			curCheckStyle = 2;
			((oz.client.shape.CheckBoxShape) m_pComp).setCheckStyle(curCheckStyle);
		}
		((Shape) m_pComp).invalidateLayout(61440);
		((Shape) m_pComp).refresh(true);
	}

	public String jsFunction_GetCheckStyle() {
		if (m_pComp == null)
			return "";

		String checkStyle = "";

		int curCheckStyle = ((oz.client.shape.CheckBoxShape) m_pComp).getCheckStyle();
		// This mirrors the setter's codes, so a stored 0 returns "Radio".
		switch (curCheckStyle) {
		case 0:
			checkStyle = "Radio";
			break;
		case 1:
			checkStyle = "Check";
			break;
		case 2:
			checkStyle = "Circle";
			break;
		default:
			break;
		}
		return checkStyle;
	}

	/**
	 * The dialogue flow setters add an extended flag through checkModifiable and do not invalidate the
	 * shape.
	 */
	public void jsFunction_SetDialogueFlowCheckTextJSON(String p1) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(4138);
		// The JSON text is normalized but not parsed or checked here before it is stored.
		String tVal = OZ.normalize(p1);
		((oz.client.shape.CheckBoxShape) m_pComp).setDialogueFlowCheckTextJSON(tVal);
	}

	public String jsFunction_GetDialogueFlowCheckTextJSON() {
		if (m_pComp == null)
			return "";

		String pVal = "";
		pVal = ((oz.client.shape.CheckBoxShape) m_pComp).getDialogueFlowCheckTextJSON();
		return pVal;
	}

	public void jsFunction_SetDialogueFlowDisplayType(String pVal) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(4138);
		String tVal = OZ.normalize(pVal);
		// Only "Toggle" selects code 2. Any other name, including "Default" or an empty string,
		// stores 0.
		int p1 = 0;
		if (OZ.compare(tVal, "Toggle") == 0) {
			p1 = 2;
		}
		((oz.client.shape.CheckBoxShape) m_pComp).setDialogueFlowDisplayType(p1);
	}

	public String jsFunction_GetDialogueFlowDisplayType() {
		if (m_pComp == null)
			return "";
		String pVal = "Default";
		// Any code other than 2 reports "Default", so a stored 0 reads back as "Default". "" is
		// returned only when no component is bound.
		if (((oz.client.shape.CheckBoxShape) m_pComp).getDialogueFlowDisplayType() == 2) {
			pVal = "Toggle";
		}
		return pVal;
	}

	public void jsFunction_SetDialogueFlowShowCheckMark(boolean p0) {
		if (m_pComp == null)
			return;
		((Shape) m_pComp).marker.checkModifiable(4138);
		((oz.client.shape.CheckBoxShape) m_pComp).setDialogueFlowShowCheckMark(p0);
	}

	public boolean jsFunction_IsDialogueFlowShowCheckMark() {
		if (m_pComp == null)
			return false;
		boolean pVal = ((oz.client.shape.CheckBoxShape) m_pComp).isDialogueFlowShowCheckMark();
		return pVal;
	}
}
