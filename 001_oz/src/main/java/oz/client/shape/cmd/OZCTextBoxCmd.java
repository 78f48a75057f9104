/*
 * Script-facing wrapper for a text box that casts m_pComp to KeyboardTypeUtil, BaseShape, Shape or
 * ButtonElement, so the component must implement all of them. Setters usually run
 * marker.checkModifiable, change one property and then call refresh, sometimes with extra flags.
 * Enum-like properties (keyboard type, text input mode, return key type) are translated between
 * script strings and integer codes. Unknown strings leave the stored value as it was, but the
 * refresh still runs. Caret and selection calls only act when Environment.s_beForm is set, and
 * otherwise return -1 or do nothing.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.cframework.cp.io.Environment;
import oz.client.shape.KeyboardTypeUtil;
import oz.client.shape.BaseShape;
import oz.client.shape.Shape;
import oz.client.shape.ButtonElement;
import oz.client.shape.filter.BarcodeScanFilter;
import oz.client.shape.filter.Offset;
import oz.client.shape.filter.ScanFilter;

import org.mozilla.javascript.Scriptable;

public class OZCTextBoxCmd extends OZCOneICCmd
{
	public OZCTextBoxCmd(Object comp) {super(comp);}
	public OZCTextBoxCmd() {super();}

	public boolean jsFunction_IsMultiLine()
	{
		if(m_pComp==null)	return false;
		return ((KeyboardTypeUtil)m_pComp).isMultiLine();
	}
	public void jsFunction_SetMultiLine(boolean bMultiLine)
	{
		if(m_pComp==null)	return;
		((Shape)m_pComp).marker.checkModifiable(33156224);
		((KeyboardTypeUtil)m_pComp).setMultiLine(bMultiLine);
		((Shape)m_pComp).refresh(true);
	}

	/**
	 * Aliases that forward to the inherited text-alignment methods, so both names read and write
	 * the same value.
	 */
	public String jsFunction_GetHorizontalAlign()	{return jsFunction_GetHorizontalTextAlignment();}
	public void jsFunction_SetHorizontalAlign(String align)	{jsFunction_SetHorizontalTextAlignment(align);}

	public int jsFunction_GetMaxLength()
	{
		if(m_pComp==null)	return 0;
		return ((KeyboardTypeUtil)m_pComp).getMaxLength();
	}
	public void jsFunction_SetMaxLength(int maxLength)
	{
		if(m_pComp==null)	return;
		((KeyboardTypeUtil)m_pComp).setMaxLength(maxLength);
		((Shape)m_pComp).refresh(true);
	}

	public boolean jsFunction_IsHidden()
	{
		if(m_pComp==null)	return false;
		return ((KeyboardTypeUtil)m_pComp).isHidden();
	}
	public void jsFunction_SetHidden(boolean bHidden)
	{
		if(m_pComp==null)	return;
		((KeyboardTypeUtil)m_pComp).setHidden(bHidden);
		((Shape)m_pComp).refresh(true,65552);
	}

	public void jsFunction_SetFormPDFScript(String script)
	{
		if(m_pComp==null)	return;
		script=OZ.normalize(script);
		((BaseShape)m_pComp).setFormPDFScript(script);
		((Shape)m_pComp).refresh(false);
	}

	public String jsFunction_GetKeyboardType()
	{
		if(m_pComp==null)	return "";
		// The stored integer code is turned back into a name by KeyboardTypeUtil, the reverse of
		// parseKeyboardType in the setter below.
		return KeyboardTypeUtil.keyboardTypeName(((KeyboardTypeUtil)m_pComp).getKeyboardType());
	}
	public void jsFunction_SetKeyboardType(String alias)
	{
		if(m_pComp==null)	return;
		alias=OZ.normalize(alias);
		// parseKeyboardType yields -1 for an alias it does not recognise. That case is skipped so
		// the previous type stays, yet the refresh below still happens.
		int n=KeyboardTypeUtil.parseKeyboardType(alias);
		if(n!=-1)	((KeyboardTypeUtil)m_pComp).setKeyboardType(n);
		((Shape)m_pComp).refresh(true,65552);
	}

	public String jsFunction_GetKeyboardParameter()
	{
		if(m_pComp==null)	return "";
		return ((KeyboardTypeUtil)m_pComp).getKeyboardParameter();
	}
	public void jsFunction_SetKeyboardParameter(String param)
	{
		if(m_pComp==null)	return;
		param=OZ.normalize(param);
		((KeyboardTypeUtil)m_pComp).setKeyboardParameter(param);
		((Shape)m_pComp).refresh(false);
	}

	@Override
	public boolean jsFunction_IsEditable()
	{
		if(m_pComp==null)	return false;
		return ((BaseShape)m_pComp).isEditable();
	}
	@Override
	public void jsFunction_SetEditable(boolean bEditable)
	{
		if(m_pComp==null)	return;
		((Shape)m_pComp).marker.checkModifiable(33156992);
		((BaseShape)m_pComp).setEditable(bEditable);
		((Shape)m_pComp).refresh(true,50397200);
	}
	/**
	 * Overrides the inherited text setter to add this class's modifiable check and a refresh with
	 * its own flag value after the text changes.
	 */
	@Override
	public void jsFunction_SetText(String text)
	{
		if(m_pComp==null)	return;
		text=OZ.normalize(text);
		((Shape)m_pComp).marker.checkModifiable(768);
		((ButtonElement)m_pComp).setText(text);
		((Shape)m_pComp).refresh(true,15);
	}

	public boolean jsFunction_IsShowPasswordChar()
	{
		if(m_pComp==null)	return false;
		return ((KeyboardTypeUtil)m_pComp).isShowPasswordChar();
	}
	public void jsFunction_SetShowPasswordChar(boolean bSet)
	{
		if(m_pComp==null)	return;
		((Shape)m_pComp).marker.checkModifiable(33156224);
		// Returns early when the value is unchanged, so no refresh is triggered for a no-op call.
		if(((KeyboardTypeUtil)m_pComp).isShowPasswordChar()==bSet)	return;
		((KeyboardTypeUtil)m_pComp).setShowPasswordChar(bSet);
		((Shape)m_pComp).refresh(true);
	}

	//フォームアプリ以外では即リターン.
	public int jsFunction_GetCaretIndex(Object pIFlags)
	{
		if(m_pComp==null)	return -1;
		((Shape)m_pComp).marker.checkModifiable(33038464);
		// The modifiable check runs before the form-app test, so it applies even where the method
		// then returns -1.
		if(!Environment.s_beForm)			return -1;
		// parseOptions converts the script-supplied options object into the integer flags passed
		// to the position lookup.
		int iFlags=((Shape)m_pComp).marker.parseOptions(pIFlags);
		// getTextPosition takes a selector: 1 is used here for the caret, 2 for the selection
		// start and 3 for the selection length below.
		return ((BaseShape)m_pComp).getTextPosition(1,iFlags);
	}

	//フォームアプリ以外では即リターン.
	public void jsFunction_SetCaretIndex(int index,Object pIFlags)
	{
		if(m_pComp==null)	return;
		((Shape)m_pComp).marker.checkModifiable(33038464);
		if(!Environment.s_beForm)			return;
		// A negative index is clamped to 0 (for example -5 becomes 0). The caret is then set as a
		// selection of length 0 at that index.
		if(index<0)	index=0;
		int iFlags=((Shape)m_pComp).marker.parseOptions(pIFlags);
		((BaseShape)m_pComp).setSelection(index,0,iFlags);
	}

	//フォームアプリ以外では即リターン.
	public int jsFunction_GetSelectionStart(Object pIFlags)
	{
		if(m_pComp==null)	return -1;
		((Shape)m_pComp).marker.checkModifiable(33038464);
		if(!Environment.s_beForm)			return -1;
		int iFlags=((Shape)m_pComp).marker.parseOptions(pIFlags);
		return ((BaseShape)m_pComp).getTextPosition(2,iFlags);
	}
	public int jsFunction_GetSelectionLength(Object pIFlags)
	{
		if(m_pComp==null)	return -1;
		((Shape)m_pComp).marker.checkModifiable(33038464);
		if(!Environment.s_beForm)			return -1;
		int iFlags=((Shape)m_pComp).marker.parseOptions(pIFlags);
		return ((BaseShape)m_pComp).getTextPosition(3,iFlags);
	}
	public void jsFunction_SetSelection(int start,int length,Object pIFlags)
	{
		if(m_pComp==null)	return;
		((Shape)m_pComp).marker.checkModifiable(33038464);
		if(!Environment.s_beForm)			return;
		// Only the start is clamped to 0; the length is passed on unchanged.
		if(start<0)	start=0;
		int iFlags=((Shape)m_pComp).marker.parseOptions(pIFlags);
		((BaseShape)m_pComp).setSelection(start,length,iFlags);
	}

	public void jsFunction_SetTextFilterName(String name) {
		if (m_pComp == null)	return;
		name = OZ.normalize(name);
		((KeyboardTypeUtil) m_pComp).setTextFilterName(name);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetTextFilterName() {
		if (m_pComp == null)	return "";
		return ((KeyboardTypeUtil) m_pComp).getTextFilterName();
	}

	public Scriptable jsFunction_GetTextFilter() {
		if (m_pComp == null)	return null;
		// A null filter maps to a null script result; otherwise the filter's own script object is
		// returned.
		Offset filter = ((KeyboardTypeUtil) m_pComp).getTextFilter();
		if (filter != null)	return filter.getScriptObject(true);
		return null;
	}

	public void jsFunction_SetTextInputMode(String value) {
		if (m_pComp == null) return;
		((Shape) m_pComp).marker.checkModifiable(33558554);
		String mode = value;
		// Maps mode names to codes 1, 2 and 3 with case-sensitive matching. Any other string keeps
		// the current mode.
		if (mode.equals("Keyboard"))
			((KeyboardTypeUtil) m_pComp).setTextInputMode(1);
		else if (mode.equals("Barcode"))
			((KeyboardTypeUtil) m_pComp).setTextInputMode(2);
		else if (mode.equals("NFC"))
			((KeyboardTypeUtil) m_pComp).setTextInputMode(3);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetTextInputMode() {
		if (m_pComp == null) return "";
		int mode = ((KeyboardTypeUtil) m_pComp).getTextInputMode();
		// Inverse of the setter's mapping; a code outside 1 to 3 is reported as "".
		if (mode == 1)	return "Keyboard";
		else if (mode == 2)	return "Barcode";
		else if (mode == 3)	return "NFC";
		return "";
	}

	public void jsFunction_SetBarcodeScanFilterName(String name) {
		if (m_pComp == null) return;
		((KeyboardTypeUtil) m_pComp).setBarcodeScanFilterName(name);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetBarcodeScanFilterName() {
		if (m_pComp == null)	return "";
		return ((KeyboardTypeUtil) m_pComp).getBarcodeScanFilterName();
	}

	public Scriptable jsFunction_GetBarcodeScanFilter() {
		if (m_pComp == null)	return null;
		BarcodeScanFilter filter = ((KeyboardTypeUtil) m_pComp).getBarcodeScanFilter();
		if (filter != null)	return filter.getScriptObject(true);
		return null;
	}

	public void jsFunction_SetNFCScanFilterName(String name) {
		if (m_pComp == null) return;
		((KeyboardTypeUtil) m_pComp).setNFCScanFilterName(name);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetNFCScanFilterName() {
		if (m_pComp == null)	return "";
		return ((KeyboardTypeUtil) m_pComp).getNFCScanFilterName();
	}

	public Scriptable jsFunction_GetNFCScanFilter() {
		if (m_pComp == null)	return null;
		ScanFilter filter = ((KeyboardTypeUtil) m_pComp).getNFCScanFilter();
		if (filter != null)	return filter.getScriptObject(true);
		return null;
	}

	public String jsFunction_GetReturnKeyType() {
		if (m_pComp == null)	return "";
		int value = ((KeyboardTypeUtil) m_pComp).getReturnKeyType();

		// Codes 0 to 6 map to the names accepted by SetReturnKeyType, and any other code returns
		// "".
		if (value == 0)	return "Default";
		else if (value == 1) return "Done";
		else if (value == 2) return "Go";
		else if (value == 3) return "Join";
		else if (value == 4) return "Next";
		else if (value == 5) return "Search";
		else if (value == 6) return "Send";
		return "";
	}

	public void jsFunction_SetReturnKeyType(String value) {
		if (m_pComp == null) return;
		String hardkeyType = value;
		// Case-sensitive name match to codes 0 to 6. An unmatched name leaves the return key type
		// unchanged, though refresh still runs.
		if (hardkeyType.equals("Default"))
			((KeyboardTypeUtil) m_pComp).setReturnKeyType(0);
		else if (hardkeyType.equals("Done"))
			((KeyboardTypeUtil) m_pComp).setReturnKeyType(1);
		else if (hardkeyType.equals("Go"))
			((KeyboardTypeUtil) m_pComp).setReturnKeyType(2);
		else if (hardkeyType.equals("Join"))
			((KeyboardTypeUtil) m_pComp).setReturnKeyType(3);
		else if (hardkeyType.equals("Next"))
			((KeyboardTypeUtil) m_pComp).setReturnKeyType(4);
		else if (hardkeyType.equals("Search"))
			((KeyboardTypeUtil) m_pComp).setReturnKeyType(5);
		else if (hardkeyType.equals("Send"))
			((KeyboardTypeUtil) m_pComp).setReturnKeyType(6);
		((Shape) m_pComp).refresh(false);
	}
}
