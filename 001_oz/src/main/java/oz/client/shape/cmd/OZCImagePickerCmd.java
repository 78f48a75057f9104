/*
 * Exposes an image picker to scripts on top of an ImageShape and keeps picker settings in the
 * shape's existing properties. The picked value goes in the font name, the unpicked value in the
 * fallback text, camera DPI in offset X, camera zoom in offset Y, the pick mode in the scale, and
 * the flat style in the size mode. The image, ID scan and seal scan filters are held as the fill,
 * border and shadow. Each accessor returns false, 0, "" or null when no component is attached.
 * Each setter stores its value and then calls refresh on the shape so the change is shown.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.ImageShape;
import oz.client.shape.Shape;
import oz.client.shape.filter.BorderStyle;
import oz.client.shape.filter.FillStyle;
import oz.client.shape.filter.SealScanComponent;

import org.mozilla.javascript.Scriptable;

public class OZCImagePickerCmd extends OZCOneICCmd {
	public OZCImagePickerCmd(Object aComp) {
		super(aComp);
	}
		
	public OZCImagePickerCmd() {
		super();
	}
	

	/**
	 * A picture counts as picked once the shape's source string is non-empty.
	 */
	public boolean jsFunction_IsPicked() {
		if(m_pComp==null)return false;
		return ((ImageShape)m_pComp).getSource().length()!=0;
	}

	public String jsFunction_GetPickedValue() {
		if(m_pComp==null) return "";
		return ((ImageShape)m_pComp).getFontName();
	}

	/**
	 * Modifiability is checked before the normalized value is stored in the font name.
	 */
	public void jsFunction_SetPickedValue(String val) {
		if(m_pComp==null) return;
		((Shape) m_pComp).marker.checkModifiable(2048);
		String value = OZ.normalize(val);
		((ImageShape)m_pComp).setFontName(value);
		((Shape) m_pComp).refresh(false);
	}

	public String jsFunction_GetUnPickedValue() {
		if(m_pComp==null) return "";
		return ((ImageShape)m_pComp).getFallbackText();
	}

	public void jsFunction_SetUnPickedValue(String val) {
		if(m_pComp==null) return;
		((Shape) m_pComp).marker.checkModifiable(2048);
		String value = OZ.normalize(val);
		((ImageShape)m_pComp).setFallbackText(value);
		((Shape) m_pComp).refresh(false);
	}

	public int jsFunction_GetCameraDPI() {
		if(m_pComp==null) return 0;
		return ((ImageShape)m_pComp).getOffsetX();
	}

	/**
	 * This refresh passes the same extra code as SetImageFilterName, while SetCameraZoom refreshes
	 * without one.
	 */
	public void jsFunction_SetCameraDPI(int n) {
		if(m_pComp==null) return;
		((ImageShape)m_pComp).setOffsetX(n);
		((Shape) m_pComp).refresh(false,196624);
	}

	public int jsFunction_GetCameraZoom() {
		if(m_pComp==null) return 0;
		return ((ImageShape)m_pComp).getOffsetY();
	}

	public void jsFunction_SetCameraZoom(int n) {
		if(m_pComp==null) return;
		((ImageShape)m_pComp).setOffsetY(n);
		((Shape) m_pComp).refresh(false);
	}

	/**
	 * Matching is case-insensitive: Default through Scan map to 0 to 6, ID to 7 and Choice to 100,
	 * so "camera" stores 3. An unknown name keeps the current scale, though the shape is still
	 * refreshed.
	 */
	public void jsFunction_SetImagePickMode(String val) {
		if(m_pComp==null) return;
		String value = OZ.normalize(val);
		if(OZ.compareIgnoreCase(value,"Default")==0)
			((ImageShape)m_pComp).setScale(0);
		else if(OZ.compareIgnoreCase(value,"Explorer")==0)
			((ImageShape)m_pComp).setScale(1);
		else if(OZ.compareIgnoreCase(value,"Gallery")==0)
			((ImageShape)m_pComp).setScale(2);
		else if(OZ.compareIgnoreCase(value,"Camera")==0)
			((ImageShape)m_pComp).setScale(3);
		else if(OZ.compareIgnoreCase(value,"Seal")==0)
			((ImageShape)m_pComp).setScale(4);
		else if(OZ.compareIgnoreCase(value,"Fax")==0)
			((ImageShape)m_pComp).setScale(5);
		else if(OZ.compareIgnoreCase(value,"Scan")==0)
			((ImageShape)m_pComp).setScale(6);
		else if(OZ.compareIgnoreCase(value,"Choice")==0)
			((ImageShape)m_pComp).setScale(100);
		else if(OZ.compareIgnoreCase(value,"ID")==0)
			((ImageShape)m_pComp).setScale(7);
		((Shape) m_pComp).refresh(false);

	}

	/**
	 * The inverse of SetImagePickMode; any scale code not listed leaves the result as the empty
	 * string.
	 */
	public String jsFunction_GetImagePickMode() {
		if(m_pComp==null) return "";
		String val = "";
		{
			switch(((ImageShape)m_pComp).getScale()){
			case 0:		val = "Default"; break;
			case 1:		val = "Explorer"; break;
			case 2:		val = "Gallery"; break;
			case 3:		val = "Camera"; break;
			case 4:		val = "Seal"; break;
			case 5:		val = "Fax"; break;
			case 6:		val = "Scan"; break;
			case 100:	val = "Choice"; break;
			case 7:		val = "ID"; break;
			}
		}
		return val;
	}	

	/**
	 * The input is compared case-insensitively without normalizing: "Flat" stores 0 and "Standard"
	 * stores 1, and anything else keeps the size mode. refresh(true) runs in every case.
	 */
	public void jsFunction_SetFlatStyle(String val) {
		if(m_pComp==null) return;
		((ImageShape)m_pComp).marker.checkModifiable(768);
		String value = val;
		if(OZ.compareIgnoreCase(value,"Flat")==0)
			((ImageShape)m_pComp).setSizeMode(0);
		else if(OZ.compareIgnoreCase(value,"Standard")==0)
			((ImageShape)m_pComp).setSizeMode(1);
		((Shape) m_pComp).refresh(true);
	}

	/**
	 * Size modes other than 0 and 1 produce the empty string.
	 */
	public String jsFunction_GetFlatStyle() {
		if(m_pComp==null) return "";
		switch(((ImageShape)m_pComp).getSizeMode()){
		case 0:					return "Flat";
		case 1:					return "Standard";
		}
		return "";
	}	

	/**
	 * Returns the script object of the fill-style filter, or null when none is set on the shape.
	 */
	public Scriptable jsFunction_GetImageFilter() {
		if(m_pComp==null) return null;
		FillStyle filter = ((ImageShape)m_pComp).getFill();
		if(filter!=null)
			return filter.getScriptObject(true);
		return null;
	}
	
	public String jsFunction_GetImageFilterName() {
		if(m_pComp==null) return "";
		return ((ImageShape)m_pComp).getFillName();
	}
	
	public void jsFunction_SetImageFilterName(String urn) {
		if(m_pComp==null) return;
		((ImageShape)m_pComp).setFillName(urn);
		((Shape) m_pComp).refresh(false,196624);
	}

	public Scriptable jsFunction_GetIDScanFilter() {
		if(m_pComp==null) return null;
		BorderStyle filter = ((ImageShape)m_pComp).getBorder();
		if(filter!=null)
			return filter.getScriptObject(true);
		return null;
	}
	
	public String jsFunction_GetIDScanFilterName() {
		if(m_pComp==null) return "";
		return ((ImageShape)m_pComp).getBorderName();
	}
	
	public void jsFunction_SetIDScanFilterName(String urn) {
		if(m_pComp==null) return;
		((ImageShape)m_pComp).setBorderName(urn);
		((Shape) m_pComp).refresh(false);
	}

	/**
	 * Same pattern as the other filter getters, with the shadow read as a seal scan component.
	 */
	public Scriptable jsFunction_GetSealScanFilter() {
		if(m_pComp==null) return null;
		SealScanComponent sealScan = ((ImageShape)m_pComp).getShadow();
		if(sealScan!=null)
			return sealScan.getScriptObject(true);
		return null;
	}
	
	public String jsFunction_GetSealScanFilterName() {
		if(m_pComp==null) return "";
		return ((ImageShape)m_pComp).getShadowName();
	}
	
	public void jsFunction_SetSealScanFilterName(String urn) {
		if(m_pComp==null) return;
		((ImageShape)m_pComp).marker.checkModifiable(66690234);
		((ImageShape)m_pComp).setShadowName(urn);
		((Shape) m_pComp).refresh(false);
	}
}
