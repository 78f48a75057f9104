/*
 * Exposes a Gantt bar component to scripts through jsFunction_ methods that read and write the
 * colors and pen thicknesses of its plan bar and result bar, and that look up named child shapes.
 * Each method first returns an empty or null result when no component is attached. It then calls
 * the component marker's checkModifiable with one shared code before touching any property. Colors
 * pass through OZ.normalize and ColorUtil on the way in and out, and thicknesses through
 * OZ.parseFloat and OZ.numberText, so scripts only ever see strings.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.ObjectList;
import oz.client.graphics.ColorUtil;
import oz.client.shape.GanttBarComponent;
import oz.client.shape.Shape;

import org.mozilla.javascript.Scriptable;

public class OZCGanttBarCmd extends OZCOneCmd {

	public OZCGanttBarCmd(){
		super();
	}
	
	public OZCGanttBarCmd(Object aComp) {
		super(aComp);
	}	
	
	@Override
	public Scriptable jsFunction_GetComponentByName(String name) {
		Shape comp = (Shape)m_pComp;
		if(comp==null)
			return null;
		// A null name is treated as the empty string, so the equals test below never receives null
		// and only children named "" match it.
		if(name==null) name="";
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		ObjectList shapes = ((GanttBarComponent)m_pComp).getChildShapes();
		if(shapes!=null) {
			// Children are scanned in list order, null entries are skipped, and the first exact,
			// case-sensitive name match wins. If no child matches, the lookup falls back to the
			// inherited search.
			for(int i=0; i<shapes.size(); ++i) {
				Shape obj = (Shape)shapes.get(i);
				if(obj==null) continue;
				if(obj.getName().equals(name))
					return obj.getScriptObject(true);
			}
		}
		return super.jsFunction_GetComponentByName(name);
	}
	
	public String jsFunction_GetPlanBarBackgroundColor() {
		if(m_pComp==null) return "";
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		return ColorUtil.toColorString(((GanttBarComponent)m_pComp).getPlanBarBackgroundColor());
	}

	public void jsFunction_SetPlanBarBackgroundColor(String rgb) {
		if(m_pComp==null) return;
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		String val = OZ.normalize(rgb);
		((GanttBarComponent)m_pComp).setPlanBarBackgroundColor(ColorUtil.parseColor(val));
	}

	public String jsFunction_GetResultBarBackgroundColor() {
		if(m_pComp==null) return "";
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		return ColorUtil.toColorString(((GanttBarComponent)m_pComp).getResultBarBackgroundColor());
	}

	public void jsFunction_SetResultBarBackgroundColor(String rgb) {
		if(m_pComp==null) return;
		String val = OZ.normalize(rgb);
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		((GanttBarComponent)m_pComp).setResultBarBackgroundColor(ColorUtil.parseColor(val));
	}

	public String jsFunction_GetPlanBarBorderColor() {
		if(m_pComp==null) return "";
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		return ColorUtil.toColorString(((GanttBarComponent)m_pComp).getPlanBarBorderColor());
	}

	/**
	 * Setting a border color also turns that bar's border on, so a script need not enable it
	 * separately; the getter does not change the enabled state.
	 */
	public void jsFunction_SetPlanBarBorderColor(String rgb) {
		if(m_pComp==null) return;
		String val = OZ.normalize(rgb);
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		((GanttBarComponent)m_pComp).setPlanBarBorderEnabled(true);
		((GanttBarComponent)m_pComp).setPlanBarBorderColor(ColorUtil.parseColor(val));
	}

	public String jsFunction_GetResultBarBorderColor() {
		if(m_pComp==null) return "";
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		return ColorUtil.toColorString(((GanttBarComponent)m_pComp).getResultBarBorderColor());
	}

	public void jsFunction_SetResultBarBorderColor(String rgb) {
		if(m_pComp==null) return;
		String val = OZ.normalize(rgb);
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		((GanttBarComponent)m_pComp).setResultBarBorderEnabled(true);
		((GanttBarComponent)m_pComp).setResultBarBorderColor(ColorUtil.parseColor(val));
	}

	public String jsFunction_GetPlanBarPenThickness() {
		if(m_pComp==null) return "";
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		return OZ.numberText(((GanttBarComponent)m_pComp).getPlanBarPenThickness());
	}

	/**
	 * The string is normalized and parsed as a float, and the plan bar's border is switched on, so
	 * assigning a thickness makes the border visible even if it was off.
	 */
	public void jsFunction_SetPlanBarPenThickness(String screenpx) {
		if(m_pComp==null) return;
		String val = OZ.normalize(screenpx);
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		((GanttBarComponent)m_pComp).setPlanBarBorderEnabled(true);
		((GanttBarComponent)m_pComp).setPlanBarPenThickness(OZ.parseFloat(val));
	}

	public String jsFunction_GetResultBarPenThickness() {
		if(m_pComp==null) return "";
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		return OZ.numberText(((GanttBarComponent)m_pComp).getResultBarPenThickness());
	}

	/**
	 * Mirrors the plan-bar version for the result bar: it enables the result bar's border, then
	 * stores the parsed thickness.
	 */
	public void jsFunction_SetResultBarPenThickness(String screenpx) {
		if(m_pComp==null) return;
		String val = OZ.normalize(screenpx);
		((GanttBarComponent)m_pComp).marker.checkModifiable(33554458);
		((GanttBarComponent)m_pComp).setResultBarBorderEnabled(true);
		((GanttBarComponent)m_pComp).setResultBarPenThickness(OZ.parseFloat(val));
	}
	
}
