/*
 * Script wrapper for a toggle button whose item list is held as the label's text. Changes to the
 * text or selected index call applyItems before refresh, so the shape's items follow the new
 * value. GetItemsJSON parses that text as quoted, comma-separated records and builds a JSON array
 * of id/value objects from it. Click only performs the button action inside a form app.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.util.ByteConverter;
import oz.util.TextBuilder;
import oz.base.json.JsonObject;
import oz.ObjectList;
import oz.cframework.cp.io.Environment;
import oz.client.shape.Shape;
import oz.client.shape.LabelShape;
import oz.client.shape.BaseShape;

public class OZCToggleButtonCmd extends OZCOneICCmd
{
	public OZCToggleButtonCmd(Object comp) {super(comp);}
	public OZCToggleButtonCmd() {super();}

	public void jsFunction_SetFormPDFScript(String script)
	{
		if(m_pComp==null)	return;
		script=OZ.normalize(script);
		((BaseShape)m_pComp).setFormPDFScript(script);
		((Shape)m_pComp).refresh(false);
	}

	public void jsFunction_Click()
	{
		if(m_pComp==null)	return;
		((Shape)m_pComp).marker.checkModifiable(33128576);

		// The modifiable check still runs outside a form app; only the click and refresh are
		// skipped.
		if(!Environment.s_beForm)			return;
		((LabelShape)m_pComp).performClick(((Shape)m_pComp).marker.getScreenContext(),0);

		((Shape)m_pComp).refresh(true, 15);
	}

	public void jsFunction_SetFlatStyle(String flatStyle)
	{
		if(m_pComp==null)	return;
		((LabelShape)m_pComp).marker.checkModifiable(768);
		// Only "Flat" (0) and "Standard" (1) are accepted. Any other name keeps the current style,
		// but the shape is still refreshed.
		if(OZ.compare(flatStyle,"Flat")==0)					((LabelShape)m_pComp).setFlatStyle(0);
		else if(OZ.compare(flatStyle,"Standard")==0)		((LabelShape)m_pComp).setFlatStyle(1);
		((Shape)m_pComp).refresh(true);
	}
	public String jsFunction_GetFlatStyle()
	{
		if(m_pComp==null)	return "";
		switch(((LabelShape)m_pComp).getFlatStyle())
		{
		case 0:		return "Flat";
		case 1:		return "Standard";
		default:	return "";
		}
	}

	public int jsFunction_GetSelectedIndex()
	{
		if(m_pComp==null)	return 0;
		return((LabelShape)m_pComp).getSelectedIndex();
	}
	public void jsFunction_SetSelectedIndex(int n)
	{
		if(m_pComp==null)	return;
		((LabelShape)m_pComp).setSelectedIndex(n);
		((LabelShape)m_pComp).applyItems();
		((Shape)m_pComp).refresh(true,15);
	}
	public String jsFunction_GetSelectedItemText()
	{
		if(m_pComp==null)	return "";
		return((LabelShape)m_pComp).getSelectedItemText();
	}
	@Override
	public String jsFunction_GetText()
	{
		if(m_pComp==null)	return "";
		return((LabelShape)m_pComp).getText();
	}
	@Override
	public void jsFunction_SetText(String text)
	{
		if(m_pComp==null)	return;
		text=OZ.normalize(text);
		((Shape)m_pComp).marker.checkModifiable(768);
		((LabelShape)m_pComp).setText(text);
		((LabelShape)m_pComp).applyItems();
		((Shape)m_pComp).refresh(true,65552);
	}

	/**
	 * Items are the same stored text as GetText/SetText, so both pairs read and write one value.
	 */
	public String jsFunction_GetItems()	{return jsFunction_GetText();}
	public void jsFunction_SetItems(String items)	{jsFunction_SetText(items);}
	public String jsFunction_GetItemsJSON()
	{
		// With no component an empty JSON array is returned instead of "".
		if(m_pComp==null)	return "[]";
		String src=((LabelShape)m_pComp).getText();
		ByteConverter enc;
		enc=new ByteConverter(src);
		enc.setQuoted(true);
		// The converter splits quoted, comma-delimited fields; each next call fills the list with
		// one record's fields.
		enc.setDelimiter(",");

		TextBuilder json=new TextBuilder();
		try
		{
			//"値,表示"の形で対.
			ObjectList a2=new ObjectList(String.class);
			while(true)
			{
				// The list is cleared before each record because next appends into it.
				a2.setSize(0);
				if(!enc.next(a2))	break;
				int c=a2.size();
				// With two or more fields the first is the id and the second the value; further
				// fields are ignored, and a record with an empty id is dropped. For example, text
				// "a,Apple" then "b" gives [{"id":"a","value":"Apple"},{"id":"b","value":"b"}].
				if(c>1)
				{
					String value=(String)a2.get(1);
					if(!OZ.isEmpty((String)a2.get(0)))
					{
						// A separating comma is added only after an earlier entry. This test works
						// because the opening bracket is not added until the end.
						if(json.length()>0)	json.append(',');
						json.append("{\"id\":");
						json.append(JsonObject.quote((String)a2.get(0)));
						json.append(",\"value\":");
						json.append(JsonObject.quote(value));
						json.append('}');
					}
				}
				else if(c>0)	//１つしかない場合は、ID=値
				{
					String id=(String)a2.get(0);
					if(!OZ.isEmpty(id))
					{
						if(json.length()>0)	json.append(',');
						json.append("{\"id\":");
						json.append(JsonObject.quote(id));
						json.append(",\"value\":");
						json.append(JsonObject.quote(id));
						json.append('}');
					}
				}
			}
		}
		catch(Exception e)
		{}

		json.append(']');
		// The brackets are added only here, which keeps the comma test above based on entries
		// alone; no valid records gives "[]".
		return "["+json.toString();
	}
	public String jsFunction_GetDialogueFlowItemSynonyms()
	{
		if(m_pComp==null)	return "";
		return((LabelShape)m_pComp).getDialogueFlowItemSynonyms();
	}
	public void jsFunction_SetDialogueFlowItemSynonyms(String syns)
	{
		if(m_pComp==null)	return;
		syns=OZ.normalize(syns);
		((LabelShape)m_pComp).setDialogueFlowItemSynonyms(syns);
		((Shape)m_pComp).refresh(false,65552);
	}
}
