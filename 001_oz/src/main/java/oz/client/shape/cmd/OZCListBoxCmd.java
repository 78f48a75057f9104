/*
 * Exposes a list box to scripts on top of a ComboShape: the item list, single and multiple
 * selection, drop-down item count, button alignment, a form PDF script and dialogue-flow item
 * synonyms. Changes to items or selection are followed by updateItems and a refresh, so the
 * shape's state is rebuilt and redrawn. GetText and SetText work on the item list, and GetItems
 * and SetItems only forward to them. GetItemsJSON reformats the same item text as a JSON array.
 */
package oz.client.shape.cmd;

import java.util.Iterator;

import oz.OZ;
import oz.ObjectList;
import oz.IntRangeItem;
import oz.IntRangeSet;
import oz.util.ByteConverter;
import oz.util.StringSplitter;
import oz.util.TextBuilder;
import oz.base.json.JsonObject;
import oz.client.shape.Shape;
import oz.client.shape.ComboShape;
import oz.client.shape.BaseShape;

public class OZCListBoxCmd extends OZCOneICCmd {
	public OZCListBoxCmd(Object aComp) {
		super(aComp);
	}

	public OZCListBoxCmd() {
		super();
	}

	public int jsFunction_GetSelectedIndex() {
		if(m_pComp==null) return 0;
		return ((ComboShape)m_pComp).getSelectedIndex();
	}

	/**
	 * Stores the index and also its text as the selected value, so 2 becomes "2", before
	 * rebuilding the items and refreshing.
	 */
	public void jsFunction_SetSelectedIndex(int index) {
		if(m_pComp==null) return;
		((ComboShape)m_pComp).setSelectedIndex(index);
		((ComboShape)m_pComp).setSelectedValue(OZ.numberText(Integer.valueOf(index)));
		((ComboShape)m_pComp).updateItems();
		((Shape) m_pComp).refresh(true,15);
	}

	public int jsFunction_GetDropDownItemCount() {
		if(m_pComp==null) return 0;
		return ((ComboShape)m_pComp).getDropDownItemCount();
	}

	public void jsFunction_SetDropDownItemCount(int count) {
		if(m_pComp==null) return;
		((ComboShape)m_pComp).setDropDownItemCount(count);
		((Shape) m_pComp).refresh(true);
	}
	
	/**
	 * Button align code 1 reads as "Left"; every other code reads as "Right".
	 */
	public String jsFunction_GetButtonAlign(int pos) {
		if(m_pComp==null) return "";
		if(((ComboShape)m_pComp).getButtonAlign() == 1) //left
			return "Left";
		else //right
			return "Right";
	}
	
	/**
	 * Only the exact normalized text "Left" selects code 1, and anything else becomes 2. The
	 * content is then aligned to the opposite side: 2 for a left button, 1 otherwise. The layout
	 * is invalidated before the refresh so positions are recomputed.
	 */
	public void jsFunction_SetButtonAlign(String align) {
		if(m_pComp==null) return;
		if((OZ.normalize(align)).equals("Left"))
			((ComboShape)m_pComp).setButtonAlign(1);
		else //right
			((ComboShape)m_pComp).setButtonAlign(2);
		
		if(((ComboShape)m_pComp).getButtonAlign()==1)
			((ComboShape)m_pComp).setContentAlign(2);
		else
			((ComboShape)m_pComp).setContentAlign(1);
		((Shape)m_pComp).invalidateLayout(61440);
		((Shape) m_pComp).refresh(true);
	}
	
	public void jsFunction_SetFormPDFScript(String script) {
		if(m_pComp==null) return;
		String content = OZ.normalize(script);
		((BaseShape) m_pComp).setFormPDFScript(content);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetSelectedItemText() {
		if(m_pComp==null) return "";
		return ((ComboShape)m_pComp).getSelectedItemText();
	}

	/**
	 * Returns the item list text, not the selected item's text.
	 */
	@Override
	public String jsFunction_GetText(){
		if(m_pComp==null) return "";
		return ((ComboShape)m_pComp).getItems();
	}

	@Override
	public void jsFunction_SetText(String val) {
		if(m_pComp==null) return;
		String content = OZ.normalize(val);
		((Shape) m_pComp).marker.checkModifiable(768);
		((ComboShape)m_pComp).setItems(content);
		((ComboShape)m_pComp).updateItems();
		((Shape) m_pComp).refresh(true,65552);
	}
	
	public String jsFunction_GetItems(){
		return jsFunction_GetText();
	}

	public void jsFunction_SetItems(String val) {
		jsFunction_SetText(val);
	}

	/**
	 * Reads the item text as comma-delimited records with quoting enabled. A record with two or
	 * more fields gives its first field as id and its second as value, so 1 and One give
	 * {"id":"1","value":"One"}. A single field serves as both id and value. Records whose id is
	 * empty are skipped, and any exception ends the loop, keeping what was built so far.
	 */
	public String jsFunction_GetItemsJSON(){
		if(m_pComp==null) return "[]";
		String text = ((ComboShape)m_pComp).getItems();
		ByteConverter scaner = new ByteConverter(text);
		scaner.setQuoted(true);
		scaner.setDelimiter(",");
		TextBuilder sb = new TextBuilder();
		try{
			ObjectList values = new ObjectList(String.class);
			while(true){
				values.setSize(0);
				if(!scaner.next(values)) break;
				int count = values.size();
				if(count>1){
					String value = (String)values.get(1);
					String id    = (String)values.get(0);
					if(OZ.isEmpty(id)) continue;
					if(sb.length()>0) sb.append(',');
					sb.append("{\"id\":");
					sb.append(JsonObject.quote(id));
					sb.append(",\"value\":");
					sb.append(JsonObject.quote(value));
					sb.append('}');
				}
				else if(count>0){
					String value = (String)values.get(0);
					if(OZ.isEmpty(value)) continue;
					if(sb.length()>0) sb.append(',');
					sb.append("{\"id\":");
					sb.append(JsonObject.quote(value));
					sb.append(",\"value\":");
					sb.append(JsonObject.quote(value));
					sb.append('}');
				}
			}
		}
		catch(Exception e){
		}
		// The closing bracket is appended here and the opening one is prepended on return, so an
		// empty item list yields "[]".
		sb.append(']');
		return "["+sb.toString();
	}


	/**
	 * Empty input or "-1" means no selection and stores "-1". Otherwise each comma-separated part
	 * is trimmed and parsed, negatives are dropped, and each remaining index is added to an
	 * IntRangeSet. The start of every range is written back comma-separated, so "3,-2" stores "3".
	 * If no index survives, "-1" is stored.
	 */
	public void jsFunction_SetSelectedIndexes(String val) {
		if(m_pComp==null) return;
		String indexes = OZ.normalize(val);
		if(OZ.isEmpty(indexes) || indexes.equals("-1")){
			indexes = "-1";
		}
		else{
			String[] array = StringSplitter.split(',', indexes);
			if(array.length>0){
				IntRangeSet values = new IntRangeSet();
				for(int i=0; i<array.length; ++i){
					int index = OZ.parseInt(OZ.trim(array[i]));
					if(index<0) continue;
					values.addRange(index, index);
				}
				if(values.rangeCount()>0){
					Iterator iter = values.getRanges().iterator();
					TextBuilder sb = new TextBuilder();
					while(iter.hasNext()){
						IntRangeItem item = (IntRangeItem)iter.next();
						if(sb.length()>0) sb.append(',');
						sb.append(OZ.numberText(Integer.valueOf(item.getStart())));
					}
					indexes = sb.toString();
				}
				else indexes = "-1";
			}
			else
				indexes = "-1";
		}
		((ComboShape)m_pComp).setSelectedIndexes(indexes);
		((ComboShape)m_pComp).updateItems();
		((Shape) m_pComp).refresh(true,15);
	}

	public String jsFunction_GetSelectedIndexes() {
		if(m_pComp==null) return "";
		return ((ComboShape)m_pComp).getSelectedIndexes();
	}

	public void jsFunction_SetMultiSelectable(boolean multi) {
		if(m_pComp==null) return;
		((Shape) m_pComp).marker.checkModifiable(768);
		((ComboShape)m_pComp).setMultiSelectable(multi);
		((ComboShape)m_pComp).updateItems();
		((Shape) m_pComp).refresh(true,65552);
	}

	public boolean jsFunction_IsMultiSelectable() {
		if(m_pComp==null) return false;
		final boolean multi = ((ComboShape)m_pComp).isMultiSelectable();
		return multi;
	}

	public String jsFunction_GetDialogueFlowItemSynonyms() {
		if(m_pComp==null) return "";
		return ((ComboShape)m_pComp).getDialogueFlowItemSynonyms();
	}

	public void jsFunction_SetDialogueFlowItemSynonyms(String val) {
		if(m_pComp==null) return;
		String content = OZ.normalize(val);
		((ComboShape)m_pComp).setDialogueFlowItemSynonyms(content);
		((Shape) m_pComp).refresh(false,65552);
	}
	
}
