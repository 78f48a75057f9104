/*
 * Exposes a table shape's label and grouping settings to scripts: each method casts the wrapped
 * component m_pComp to the shape type it needs, runs the marker's modifiable check, then reads or
 * writes one property. The prior-label calls cast the same component to both TableShape and
 * ButtonElement, so it must be both. With a null component, getters return a fixed default ("",
 * false or 0) and setters do nothing.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.ButtonElement;
import oz.client.shape.TableShape;

public class OZCTableLabelCmd extends OZCOneCmd
{
	public OZCTableLabelCmd(Object comp) {super(comp);}
	public OZCTableLabelCmd() {super();}

	@Override
	public String jsFunction_GetPriorLabel()
	{
		if(m_pComp==null)	return "";
		((TableShape)m_pComp).marker.checkModifiable(24);
		String pl=((ButtonElement)m_pComp).getPriorLabel();
		// An empty stored prior label is reported as "Root", so scripts never receive the empty
		// string here.
		if(pl.equals(""))	pl="Root";
		return pl;
	}
	@Override
	public void jsFunction_SetPriorLabel(String priorLabel)
	{
		if(m_pComp==null)	return;
		priorLabel=OZ.normalize(priorLabel);
		((TableShape)m_pComp).marker.checkModifiable(24);
		// Reverses GetPriorLabel's mapping: "Root" is stored as the empty string, so setting
		// "Root" and reading it back yields "Root" again.
		if(priorLabel.equals("Root"))	priorLabel="";
		((ButtonElement)m_pComp).setPriorLabel(priorLabel);
	}

	// CFD子供の枠をまとめてグループ化するか
	public boolean jsFunction_IsGrouping()
	{
		if(m_pComp==null)	return false;
		((TableShape)m_pComp).marker.checkModifiable(24);
		return ((TableShape)m_pComp).isGrouping();
	}
	public void jsFunction_SetGrouping(boolean bGrouping)
	{
		if(m_pComp==null)	return;
		((TableShape)m_pComp).marker.checkModifiable(24);
		((TableShape)m_pComp).setGrouping(bGrouping);
	}

	// 自動縦（横）割り
	public boolean jsFunction_IsAutoSplit()
	{
		if(m_pComp==null)	return false;
		((TableShape)m_pComp).marker.checkModifiable(24);
		return ((TableShape)m_pComp).isAutoSplit();
	}
	public void jsFunction_SetAutoSplit(boolean bAutoSplit)
	{
		if(m_pComp==null)	return;
		((TableShape)m_pComp).marker.checkModifiable(24);
		((TableShape)m_pComp).setAutoSplit(bAutoSplit);
	}

	// テーブルの右側のグループ化列数
	public int jsFunction_GetRightGroupingCount()
	{
		if(m_pComp==null)	return 0;
		((TableShape)m_pComp).marker.checkModifiable(33554434);
		return ((TableShape)m_pComp).getRightGroupingCount();
	}
	public void jsFunction_SetRightGroupingCount(int count)
	{
		if(m_pComp==null)	return;
		((TableShape)m_pComp).marker.checkModifiable(33554434);
		((TableShape)m_pComp).setRightGroupingCount(count);
	}

	// テーブルの左側のグループ化列数
	public int jsFunction_GetLeftGroupingCount()
	{
		if(m_pComp==null)	return 0;
		((TableShape)m_pComp).marker.checkModifiable(33554434);
		return ((TableShape)m_pComp).getLeftGroupingCount();
	}
	public void jsFunction_SetLeftGroupingCount(int count)
	{
		if(m_pComp==null)	return;
		((TableShape)m_pComp).marker.checkModifiable(33554434);
		((TableShape)m_pComp).setLeftGroupingCount(count);
	}

}
