/*
 * Exposes a Gantt component's settings to scripts: the fixed title and fixed row pivot flags, the
 * ODI and data set names, and the fit-to-right-margin mode. Getters return false or an empty
 * string when no component is attached, and string setters normalize their input before storing
 * it.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.GanttComponent;

public class OZCGanttCmd extends OZCCompCmd {
	public OZCGanttCmd(){
		super();
	}
	
	public OZCGanttCmd(Object aComp) {
		super(aComp);
	}	
	
	public boolean jsFunction_IsFixTitle() {
		if(m_pComp==null) return false;
		return ((GanttComponent)m_pComp).isFixTitle();
	}

	public void jsFunction_SetFixTitle(boolean val) {
		if(m_pComp==null) return;
		((GanttComponent)m_pComp).setFixTitle(val);
	}

	public boolean jsFunction_IsFixRowPivot() {
		if(m_pComp==null) return false;
		return ((GanttComponent)m_pComp).isFixRowPivot();
	}

	public void jsFunction_SetFixRowPivot(boolean val) {
		if(m_pComp==null) return;
		((GanttComponent)m_pComp).setFixRowPivot(val);
	}

	public String jsFunction_GetODIName() {
		if(m_pComp==null) return "";
		return ((GanttComponent)m_pComp).getODIName();
	}

	public void jsFunction_SetODIName(String val) {
		if(m_pComp==null) return;
		String value = OZ.normalize(val);
		((GanttComponent)m_pComp).setODIName(value);
	}

	public String jsFunction_GetDataSetName() {
		if(m_pComp==null) return "";
		return ((GanttComponent)m_pComp).getDataSetName();
	}

	public void jsFunction_SetDataSetName(String val) {
		if(m_pComp==null) return;
		String value = OZ.normalize(val);
		((GanttComponent)m_pComp).setDataSetName(value);
	}

	/**
	 * Codes 0, 1 and 2 map to "None", "LastHorizontalPage" and "AllPages". Any other code also
	 * yields "None", because that is the starting value.
	 */
	public String jsFunction_GetFitToRightMargin() {
		if(m_pComp==null) return "";
		final int r = ((GanttComponent)m_pComp).getFitToRightMargin();
		String val = "None";
		switch(r){
		case 0:	val = "None";				break;
		case 1:	val = "LastHorizontalPage";	break;
		case 2:	val = "AllPages";			break;
		}
		return val;
	}

	/**
	 * Names are matched exactly and case-sensitively, so "allpages" or an unknown name leaves the
	 * stored code unchanged.
	 */
	public void jsFunction_SetFitToRightMargin(String val) {
		if(m_pComp==null) return;
		String fit =  OZ.normalize(val);
		if(fit.equals("None")){
			((GanttComponent)m_pComp).setFitToRightMargin(0);
		}
		else if(fit.equals("LastHorizontalPage")){
			((GanttComponent)m_pComp).setFitToRightMargin(1);
		}
		else if(fit.equals("AllPages")){
			((GanttComponent)m_pComp).setFitToRightMargin(2);
		}
	}

}
