/*
 * Exposes a report page to Rhino scripts: each public jsFunction_ method is a script-callable
 * entry point that works on the page held in the inherited m_pComp field. Most methods return a
 * neutral value ("", 0, null, "[]" or false) when m_pComp is null. Otherwise they cast it to Page
 * or Shape and delegate to the page, its marker or the document loader. Many of them first pass a
 * flag value to marker.checkModifiable. Script values arrive in user units and are converted with
 * marker.fromUserUnit before they are stored; getters convert back with toUserUnit. Component
 * lookups and additions call loadComponents first, and page images are rendered into a
 * BufferedImage, encoded in the requested format and returned as Base64 text.
 */
package oz.client.shape.cmd;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import oz.OZ;
import oz.util.Base64Coder;
import oz.client.widget.FlowLinker;
import oz.client.properties.PageEventRegistry;
import oz.client.graphics.Context;
import oz.client.graphics.ColorUtil;
import oz.client.Rect;
import oz.client.shape.Marker;
import oz.client.shape.Shape;
import oz.client.shape.Page;
import oz.client.shape.ButtonElement;
import oz.client.shape.RectangleShape;
import oz.client.shape.CheckMarkShape;
import oz.client.shape.LineShape;
import oz.client.shape.ArrowShape;
import oz.client.shape.CircleShape;
import oz.client.shape.MemoShape;
import oz.viewer.settings.DocSettings;
import oz.viewer.view.PageHolder;

import org.mozilla.javascript.Scriptable;

/**
 * Script wrapper for a page; the wrapped object comes from OZCmd's m_pComp and is cast to Page or
 * Shape in every method that uses it.
 */
public class OZCPageCmd extends OZCmd{

	public OZCPageCmd()
	{
	}
	/**
	 * The given object becomes m_pComp; later methods cast it to Page, so anything that is not a
	 * Page fails with a ClassCastException at the first such cast.
	 */
	public OZCPageCmd(Object comp)
	{
		super(comp);
	}


	/**
	 * Turns a free-form list of format names into one bitmask by case-sensitive substring search,
	 * then hands it to the page with the path, file name and optional parameters. Only the exact
	 * string "All" sets every bit. For example, "XLSX,PDF" sets 2, then 0x80000 and strips "XLSX",
	 * leaving ",PDF", so the XLS bit stays clear and the mask is 0x80002.
	 */
	public void jsFunction_SetExportFileName(String strExpType, String strExFilePath, String strExFileName, Object strParams)
	{
		if (m_pComp == null) return;
		// The parameter argument is optional; a missing value becomes an empty string.
		String par = OZ.asString(null, strParams, "");
		String strExportType = OZ.normalize(strExpType);
		String exportFilePath = OZ.normalize(strExFilePath);
		String exportFileName = OZ.normalize(strExFileName);
		boolean all = false;
		if (strExportType.equals("All")) all = true;

		// Accumulates one bit per recognised format; a string with no known name leaves the mask
		// at 0.
		int type=0;
		if(all || strExportType.indexOf("PDF")>=0) type |= 2;
		// the longer names are removed so the shorter checks below do not match them too
		if(all || strExportType.indexOf("XLSX")>=0){
			type |= 0x80000;
			strExportType = strExportType.replace("XLSX", "");
		}
		// Because any "XLSX" was removed above, this matches only a separate XLS entry, not the
		// tail of XLSX.
		if(all || strExportType.indexOf("XLS")>=0) type |= 4;
		if(all || strExportType.indexOf("DOCX")>=0){
			type |= 0x800000;
			strExportType = strExportType.replace("DOCX", "");
		}
		// Same reasoning as for XLS: after "DOCX" is removed, "DOC" matches only a standalone DOC
		// entry.
		if(all || strExportType.indexOf("DOC")>=0) type |= 8;
		if(all || strExportType.indexOf("PPT")>=0) type |= 0x10;
		if(all || strExportType.indexOf("HTML")>=0) type |= 0x20;
		if(all || strExportType.indexOf("TXT")>=0) type |= 0x40;
		if(all || strExportType.indexOf("CSV")>=0) type |= 0x80;
		if(all || strExportType.indexOf("JPG")>=0) type |= 0x100;
		if(all || strExportType.indexOf("PNG")>=0) type |= 0x100000;
		if(all || strExportType.indexOf("GIF")>=0) type |= 0x200000;
		if(all || strExportType.indexOf("SVG")>=0) type |= 0x200;
		if(all || strExportType.indexOf("TIF")>=0) type |= 0x400;
		if(all || strExportType.indexOf("HML")>=0) type |= 0x800;
		if(all || strExportType.indexOf("HWPX")>=0) type |= 0x1000000;
		if(all || strExportType.indexOf("ODT")>=0) type |= 0x2000000;
		if(all || strExportType.indexOf("MHT")>=0) type |= 0x10000;
		if(all || strExportType.indexOf("GUL")>=0) type |= 0x40000;

		((Page)m_pComp).setExportFileName(type, exportFilePath, exportFileName, par);
	}
	
	/**
	 * Maps an export option name onto the shape's export option mask. "All", "Nothing" and
	 * "ByPrintable" map to fixed values. Any other string is lower-cased and converted by
	 * OZCCompCmd.s_convert_export_option. Only that last branch also turns export-by-visibility
	 * off, so the three keywords leave that setting as it was.
	 */
	public void jsFunction_SetExportOption(String strOption)
	{
		// Casting null is allowed in Java, so this is an ordinary null check on the wrapped
		// component.
		if(((Shape)m_pComp) == null) return;
		((Shape)m_pComp).marker.checkModifiable(832);
		String strViewerOption = OZ.normalize(strOption); 
		
		if (OZ.compare(strViewerOption, "All") == 0)
			((Shape)m_pComp).setExportOption(268374014);
		else if (OZ.compare(strViewerOption, "Nothing") == 0)
			((Shape)m_pComp).setExportOption(0);
		else if (OZ.compare(strViewerOption, "ByPrintable") == 0)
			((Shape)m_pComp).setExportOption(4096);
		else
		{
			int options = OZCCompCmd.s_convert_export_option(strViewerOption.toLowerCase());
			((Shape)m_pComp).setExportOption(options);
			((Shape)m_pComp).setExportByVisibility(false);
		}
	}
	
	/**
	 * Reverses SetExportOption. The exact "All" mask is tested first, then bit 0x1000 (4096, the
	 * value stored for "ByPrintable"), and anything else is converted back by
	 * OZCCompCmd.s_convert_export_option2. A converted mask that happens to contain 0x1000 also
	 * reads back as "ByPrintable".
	 */
	public String jsFunction_GetExportOption()
	{
		if(((Shape)m_pComp) == null) return "";
		String viewerOption = "";
		  
		int options = ((Shape)m_pComp).getExportOption();
		String strExtension = null;
		if (options == 268374014)
			strExtension = "All";
		else if ((options & 0x1000) != 0)
			strExtension = "ByPrintable";
		else
			strExtension = OZCCompCmd.s_convert_export_option2(options);
		viewerOption = strExtension;
		
		return viewerOption;
	}

	
	/**
	 * In split view this returns the page's own vertical index. Otherwise it adds the position of
	 * the page's group within the document's page group list; for example, vertical index 2 in the
	 * group at position 3 gives 5.
	 */
	public int jsFunction_GetVerticalPageIndex()
	{
		if (m_pComp == null) return 0;
		int nPageIndex = 0;
		if(((Page)m_pComp).marker.getDocumentLoader().viewer.getReport().getViewerOptions().getViewMode().isSplitView())
			nPageIndex = ((Page)m_pComp).getVerticalPageIndex();
		else
		{
			int nGroupIndex = ((Page)m_pComp).marker.getDocumentLoader().getPageGroups(true).indexOf(((Page)m_pComp).getPageGroup());
			nPageIndex = ((Page)m_pComp).getVerticalPageIndex() + nGroupIndex;
		}
		return nPageIndex;
	}
	
	public int jsFunction_GetHorizontalPageIndex()
	{
		if (m_pComp == null) return 0;
		return ((Page)m_pComp).getHorizontalPageIndex();
	}
	
	/**
	 * Split view reports the index within the template, other view modes the page's overall index,
	 * which matches the split/non-split choice in GetVerticalPageIndex.
	 */
	public int jsFunction_GetPageIndex()
	{
		if (m_pComp == null) return 0;
		if(((Page)m_pComp).marker.getDocumentLoader().viewer.getReport().getViewerOptions().getViewMode().isSplitView())
			return ((Page)m_pComp).getPageIndexInTemplate();
		else
			return ((Page)m_pComp).getPageIndex();
	}
	
	public int jsFunction_GetVerticalPageCount()
	{
		if (m_pComp == null) return 0;
		return ((Page)m_pComp).getVerticalPageCount();
	}
	
	public int jsFunction_GetHorizontalPageCount()
	{
		if (m_pComp == null) return 0;
		return ((Page)m_pComp).getHorizontalPageCount();
	}
	
	public int jsFunction_GetPageCount()
	{
		if (m_pComp == null) return 0;
		return ((Page)m_pComp).getPageCount();
	}

	/**
	 * The last four arguments are optional strings. The second and third become the start and end
	 * cell addresses, the fourth the placement mode (default "DownThenOver") and the fifth an
	 * automatic layout value; all others default to "".
	 */
	public void jsFunction_SetExcelSheetName(String strSheetName, Object strInMode, Object strOutMode, Object strLayout, Object strXlsxMode)
	{
		if (m_pComp == null) return;
		((Page)m_pComp).marker.checkModifiable(33161184);
		String strSheetSheetName = OZ.normalize(strSheetName);

		String cellStartAddr = OZ.asString(null, strInMode, "");
		String cellEndAddr = OZ.asString(null, strOutMode, "");
		String startPos = OZ.asString(null, strLayout, "DownThenOver");
		String autoLayout = OZ.asString(null, strXlsxMode, "");
		((Page)m_pComp).setExcelSheetName(strSheetSheetName, cellStartAddr, cellEndAddr, startPos, autoLayout);
	}

	public void jsFunction_SetExcelSheet(String sheetName, Object sheetDesc)
	{
		if (m_pComp == null) return;
		((Page)m_pComp).marker.checkModifiable(33161184);
		String strSheetSheetName = OZ.normalize(sheetName);
		String strSheetDesc = OZ.asString(null, sheetDesc, "");
		((Page)m_pComp).setExcelSheet(strSheetSheetName, strSheetDesc);
	}

	/**
	 * Loads the page's components before searching so the lookup sees every shape. Returns the
	 * match's script object, or null when nothing has that name.
	 */
	public Scriptable jsFunction_GetComponentByName(String strComponentName)
	{
		if (m_pComp == null) return null;
		((Page)m_pComp).marker.checkModifiable(33161184);
		String strSheetComponentName = OZ.normalize(strComponentName);
		Shape pComp = null;
		((Page)m_pComp).loadComponents();
		pComp = ((Page)m_pComp).findComponent(strSheetComponentName);
		if (pComp != null) return pComp.getScriptObject(true);
		return null;
	}
	
	/**
	 * Like GetComponentByName, but picks among same-named components by nIndex via
	 * findComponentByNameAndIndex.
	 */
	public Scriptable jsFunction_GetComponentByNameNIndex(String strComponentName, int nIndex)
	{
		if (m_pComp == null) return null;
		((Page)m_pComp).marker.checkModifiable(33161184);
		String name = OZ.normalize(strComponentName);
		Shape pComp = null;
		((Page)m_pComp).loadComponents();
		pComp = ((Page)m_pComp).findComponentByNameAndIndex(name, nIndex);
		if (pComp != null) return pComp.getScriptObject(true);
		return null;
	}

	/**
	 * Position-based lookup through getShape after loading components; a null result is returned
	 * to the script as null.
	 */
	public Scriptable jsFunction_GetComponentByIndex(int nIndex)
	{
		if (m_pComp == null) return null;
		((Page)m_pComp).marker.checkModifiable(33161184);
		Shape pComp = null;
		((Page)m_pComp).loadComponents();
		pComp = ((Page)m_pComp).getShape(nIndex);
		if (pComp != null) return pComp.getScriptObject(true);
		return null;
	}


	/**
	 * Counts components sharing a name; components are loaded first so the count covers the whole
	 * page.
	 */
	public int jsFunction_GetComponentCountByName(String strComponentName)
	{
		if (m_pComp == null) return 0;
		((Page)m_pComp).marker.checkModifiable(33161184);
		String strSheetComponentName = OZ.normalize(strComponentName);
		int count = 0;
		((Page)m_pComp).loadComponents();
		count = ((Page)m_pComp).countComponentsByName(strSheetComponentName);
		return count;
	}

	/**
	 * Total number of shapes on the page after loading its components.
	 */
	public int jsFunction_GetComponentCount()
	{
		if (m_pComp == null) return 0;
		((Page)m_pComp).marker.checkModifiable(33161184);
		int count = 0;
		((Page)m_pComp).loadComponents();
		count = ((Page)m_pComp).getShapeCount();
		return count;
	}

	public int jsFunction_GetPageIndexInReportTemplate()
	{
		if (m_pComp == null) return 0;
		return ((Page)m_pComp).getPageIndexInTemplate();
	}
	
	/**
	 * A page without its own freezePane reports the layout's default value. Both paths convert
	 * from internal units to user units through the marker.
	 */
	public double jsFunction_GetLeftFreezePaneSize()
	{
		if (m_pComp == null) return 0.0;
		if (((Page)m_pComp).freezePane == null)
			return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).getLayout().defaultFreezePane.left);
		return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).freezePane.left);
	}
	
	/**
	 * The first write on a page gives it its own Rect built from the layout default, and only that
	 * Rect is changed. The other three sides therefore keep their default values, and the layout
	 * default object itself is not written to. The argument is converted from user units first.
	 */
	public void jsFunction_SetLeftFreezePaneSize(double nLeftFreezePaneSize)
	{
		if (m_pComp == null) return;
		double leftsize = ((Page)m_pComp).marker.fromUserUnit(nLeftFreezePaneSize);
		if (((Page)m_pComp).freezePane == null)
			((Page)m_pComp).freezePane = new Rect(((Page)m_pComp).getLayout().defaultFreezePane);
		((Page)m_pComp).freezePane.left = leftsize;
	}
	
	/**
	 * Same fallback to the layout default as the left getter, for the top edge.
	 */
	public double jsFunction_GetTopFreezePaneSize()
	{
		if (m_pComp == null) return 0.0;
		if (((Page)m_pComp).freezePane == null)
			return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).getLayout().defaultFreezePane.top);
		return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).freezePane.top);
	}

	/**
	 * Same copy-then-set pattern as SetLeftFreezePaneSize, changing only the top edge.
	 */
	public void jsFunction_SetTopFreezePaneSize(double nTopFreezePaneSize)
	{
		if (m_pComp == null) return;
		double topsize = ((Page)m_pComp).marker.fromUserUnit(nTopFreezePaneSize);
		if (((Page)m_pComp).freezePane == null)
			((Page)m_pComp).freezePane = new Rect(((Page)m_pComp).getLayout().defaultFreezePane);
		((Page)m_pComp).freezePane.top = topsize;
	}

	/**
	 * Same fallback to the layout default as the left getter, for the right edge.
	 */
	public double jsFunction_GetRightFreezePaneSize()
	{
		if (m_pComp == null) return 0.0;
		if (((Page)m_pComp).freezePane == null)
			return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).getLayout().defaultFreezePane.right);
		return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).freezePane.right);

	}

	/**
	 * Same copy-then-set pattern, changing only the right edge.
	 */
	public void jsFunction_SetRightFreezePaneSize(double nRightFreezePaneSize)
	{
		if (m_pComp == null) return;
		double rightsize = ((Page)m_pComp).marker.fromUserUnit(nRightFreezePaneSize);
		if (((Page)m_pComp).freezePane == null)
			((Page)m_pComp).freezePane = new Rect(((Page)m_pComp).getLayout().defaultFreezePane);
		((Page)m_pComp).freezePane.right = rightsize;
	}
	
	/**
	 * Same fallback to the layout default as the left getter, for the bottom edge.
	 */
	public double jsFunction_GetBottomFreezePaneSize()
	{
		if (m_pComp == null) return 0.0;
		if (((Page)m_pComp).freezePane == null)
			return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).getLayout().defaultFreezePane.bottom);
		return ((Page)m_pComp).marker.toUserUnit(((Page)m_pComp).freezePane.bottom);
	}

	/**
	 * Same copy-then-set pattern, changing only the bottom edge.
	 */
	public void jsFunction_SetBottomFreezePaneSize(double nBottomFreezePaneSize)
	{
		if (m_pComp == null) return;
		double bottomsize = ((Page)m_pComp).marker.fromUserUnit(nBottomFreezePaneSize);
		if (((Page)m_pComp).freezePane == null)
			((Page)m_pComp).freezePane = new Rect(((Page)m_pComp).getLayout().defaultFreezePane);
		((Page)m_pComp).freezePane.bottom = bottomsize;
	}
		
	/**
	 * Switches the thumbnail marker on or off. A colour is applied only when a non-empty string is
	 * given, so leaving it out keeps the current colour. The viewer component is repainted only
	 * when the marker mode has at least one bit of the 0x1f9ec80 mask set.
	 */
	public void jsFunction_SetPageThumbnailMarker(boolean bDraw, Object strColor)
	{
		if (m_pComp == null) return;
		((Page)m_pComp).marker.checkModifiable(33160352);
		String strCurColor = OZ.asString(null, strColor, "");
		((Page)m_pComp).setThumbnailMarker(bDraw);
		if(!OZ.isEmpty(strCurColor))
			((Page)m_pComp).setThumbnailMarkerColor(ColorUtil.parseColor(strCurColor));
		if((((Page)m_pComp).marker.getMode() & 0x1f9ec80) != 0)
		{
			((Page)m_pComp).marker.getDocumentLoader().viewer.getComponent().repaint();
		}
	}
	
	/**
	 * Clones an input component of the given type under a new name. When mode bit 0x1000 (held in
	 * designer) is set, only the active page may do this, and any other page gets null. Outside
	 * that mode the new component is also selected and scrolled into view.
	 */
	public Scriptable jsFunction_AddCloneInputComponent(String strComponentType, String strComponentName)
	{
		if (m_pComp == null) return null;
		((Page)m_pComp).marker.checkModifiable(33133728);
		boolean designer = (((Page)m_pComp).marker.getMode() & 0x1000) != 0;
		if (designer && (((Page)m_pComp).marker.getActivePage() != m_pComp)) return null;
		String componentType = OZ.normalize(strComponentType);
		String componentName = OZ.normalize(strComponentName);
		ButtonElement pInput = null;
		((Page)m_pComp).loadComponents();
		pInput = ((Page)m_pComp).addCloneInputComponent(componentType, componentName);
		if (pInput != null)
		{
			((Page)m_pComp).setModified(true);
			
			if (!designer)
			{
				((Page)m_pComp).marker.getDocumentLoader().getViewListener().selectComponent(pInput, 268435456);
				((Page)m_pComp).marker.showComponent(pInput, 268435456);
			}
			
			return pInput.getScriptObject(true);
		}
		return null;
	}
	
	/**
	 * Creates an input component from a type name, marks the page modified, then positions and
	 * sizes it from user-unit arguments. Names are matched through OZ.compare; an unrecognised
	 * name leaves type code 0, which is still passed to addInputComponent.
	 */
	public Scriptable jsFunction_AddNewInputComponent(String strComponentType, String strComponentName, double left, double top, double width, double height)
	{
		if (m_pComp == null) return null;
		((Page)m_pComp).marker.checkModifiable(33133728);
		boolean designer = (((Page)m_pComp).marker.getMode() & 0x1000) != 0;
		if (designer && (((Page)m_pComp).marker.getActivePage() != m_pComp)) return null;
		String componentType = OZ.normalize(strComponentType);
		String componentName = OZ.normalize(strComponentName);
		int nType = 0;
		if (OZ.compare(componentType, "Button") == 0)
			nType = 51;
		else if (OZ.compare(componentType, "RadioButton") == 0)
			nType = 52;
		else if (OZ.compare(componentType, "CheckBox") == 0)
			nType = 53;
		else if (OZ.compare(componentType, "TextBox") == 0)
			nType = 54;
		else if (OZ.compare(componentType, "ComboBox") == 0)
			nType = 55;
		else if (OZ.compare(componentType, "SignPad") == 0)
			nType = 57;
		else if (OZ.compare(componentType, "VoiceRecorder") == 0)
			nType = 58;
		else if (OZ.compare(componentType, "DateTimePicker") == 0)
			nType = 59;
		else if (OZ.compare(componentType, "NumericUpDown") == 0)
			nType = 60;
		else if (OZ.compare(componentType, "ImagePicker") == 0)
			nType = 82;
		else if (OZ.compare(componentType, "ToggleButton") == 0)
			nType = 87;
		else if (OZ.compare(componentType, "VideoPlayer") == 0)
			nType = 88;
		else if (OZ.compare(componentType, "AttachmentButton") == 0)
			nType = 89;
		else if (OZ.compare(componentType, "None") == 0)
			nType = 44;
		ButtonElement pInput = null;
		((Page)m_pComp).loadComponents();
		pInput = ((Page)m_pComp).addInputComponent(nType, componentName);
		if (pInput != null)
		{
			((Page)m_pComp).setModified(true);
			
			// Position and size arrive in user units and are converted before use. The clamp below
			// works on the converted values, so a width of -5 becomes 0.
			left = ((Page)m_pComp).marker.fromUserUnit(left);
			top = ((Page)m_pComp).marker.fromUserUnit(top);
			width = ((Page)m_pComp).marker.fromUserUnit(width);
			height = ((Page)m_pComp).marker.fromUserUnit(height);
			if (width < 0) width = 0;
			if (height < 0) height = 0;
			
			pInput.setX(left);
			pInput.setY(top);
			pInput.setWidth(width);
			pInput.setHeight(height);
			
			if (!designer)
			{
			((Page)m_pComp).marker.getDocumentLoader().getViewListener().selectComponent(pInput, 268435456);
			((Page)m_pComp).marker.showComponent(pInput, 268435456);
			}
			
			return pInput.getScriptObject(true);
		}
		return null;
	}
	
	/**
	 * Same flow as AddNewInputComponent for drawing shapes, but outside the designer mode the new
	 * shape is only selected, not shown through showComponent.
	 */
	public Scriptable jsFunction_AddNewDrawingComponent(String strComponentType, String strComponentName, double left, double top, double width, double height)
	{
		if (m_pComp == null) return null;
		((Page)m_pComp).marker.checkModifiable(33133728);
		boolean designer = (((Page)m_pComp).marker.getMode() & 0x1000) != 0;
		if (designer && (((Page)m_pComp).marker.getActivePage() != m_pComp)) return null;
		String componentType = OZ.normalize(strComponentType);
		String componentName = OZ.normalize(strComponentName);
		int nType = 0;
		if (OZ.compare(componentType, "Label") == 0)
			nType = 44;
		else if (OZ.compare(componentType, "Arrow") == 0)
			nType = 49;
		else if (OZ.compare(componentType, "Circle") == 0)
			nType = 24;
		else if (OZ.compare(componentType, "Line") == 0)
			nType = 25;
		else if (OZ.compare(componentType, "Rectangle") == 0)
			nType = 23;
		Shape pComp = null;
		((Page)m_pComp).loadComponents();
		pComp = ((Page)m_pComp).addDrawingComponent(nType, componentName);
		if (pComp != null)
		{
			((Page)m_pComp).setModified(true);
			
			left = ((Page)m_pComp).marker.fromUserUnit(left);
			top = ((Page)m_pComp).marker.fromUserUnit(top);
			width = ((Page)m_pComp).marker.fromUserUnit(width);
			height = ((Page)m_pComp).marker.fromUserUnit(height);
			if (width < 0) width = 0;
			if (height < 0) height = 0;
			
			pComp.setX(left);
			pComp.setY(top);
			pComp.setWidth(width);
			pComp.setHeight(height);
			
			if (!designer)
			{
				((Page)m_pComp).marker.getDocumentLoader().getViewListener().selectComponent(pComp, 268435456);
			}
			
			return pComp.getScriptObject(true);
		}
		return null;
	}
	
	/**
	 * Builds the shape object directly in this method and applies the default style for its kind
	 * from the document's pending DocSettings. "Label" and "Memo" both give a MemoShape; "Image"
	 * gives a MemoShape constructed with false. An unrecognised type leaves pNewComp null, so
	 * nothing is added and null is returned.
	 */
	public Scriptable jsFunction_AddNewMemoComponent(String strComponentType, String strComponentName, double left, double top, double width, double height)
	{
		if (m_pComp == null) return null;
		((Page)m_pComp).marker.checkModifiable(33133728);
		boolean designer = (((Page)m_pComp).marker.getMode() & 0x1000) != 0;
		if (designer && (((Page)m_pComp).marker.getActivePage() != m_pComp)) return null;
		String componentType = OZ.normalize(strComponentType);
		String componentName = OZ.normalize(strComponentName);
		Shape pNewComp = null;
		Page pPage = (Page)m_pComp;
		DocSettings pSet = ((Page)m_pComp).marker.getDocumentLoader().peekPendingJob();
		if (OZ.compare(componentType, "Label") == 0 ||
				OZ.compare(componentType, "Memo") == 0)
		{
			pNewComp = new MemoShape(pPage);
			FlowLinker.applyMemoStyle(((MemoShape)pNewComp), pSet.getMemoStyle());
		}
		else if (OZ.compare(componentType, "Image") == 0)
		{
			pNewComp = new MemoShape(pPage, false);
			FlowLinker.applyMemoStyle(((MemoShape)pNewComp), pSet.getImageStyle());
		}
		else if (OZ.compare(componentType, "Arrow") == 0)
		{
			pNewComp = new ArrowShape(pPage);
			FlowLinker.applyArrowStyle(((ArrowShape)pNewComp), pSet.getArrowStyle());
		}
		else if (OZ.compare(componentType, "Circle") == 0)
		{
			pNewComp = new CircleShape(pPage);
			FlowLinker.applyCircleStyle(((CircleShape)pNewComp), pSet.getCircleStyle());
		}
		else if (OZ.compare(componentType, "Line") == 0)
		{
			pNewComp = new LineShape(pPage);
			FlowLinker.applyLineStyle(((LineShape)pNewComp), pSet.getLineStyle());
		}
		else if (OZ.compare(componentType, "Rectangle") == 0)
		{
			pNewComp = new RectangleShape(pPage);
			FlowLinker.applyRectangleStyle(((RectangleShape)pNewComp), pSet.getRectangleStyle());
		}
		else if (OZ.compare(componentType, "CheckMark") == 0)
		{
			pNewComp = new CheckMarkShape(pPage);
			FlowLinker.applyCheckMarkStyle(((CheckMarkShape)pNewComp), pSet.getCheckMarkStyle());
		}
		
		Shape pComp = pNewComp;
		if (pComp != null)
		{
			// Components are loaded before addShape so the new shape joins the loaded list; the
			// page is then flagged both content-changed and modified.
			pPage.loadComponents();
			pComp.setName(componentName);
			pPage.addShape(pComp);
			pPage.setContentChanged(true);
			pPage.setModified(true);
			
			left = ((Page)m_pComp).marker.fromUserUnit(left);
			top = ((Page)m_pComp).marker.fromUserUnit(top);
			width = ((Page)m_pComp).marker.fromUserUnit(width);
			height = ((Page)m_pComp).marker.fromUserUnit(height);
			if (width < 0) width = 0;
			if (height < 0) height = 0;
			
			pComp.setX(left);
			pComp.setY(top);
			pComp.setWidth(width);
			pComp.setHeight(height);
		
			if (!designer)
			{
				((Page)m_pComp).marker.getDocumentLoader().getViewListener().selectComponent(pComp, 268435456);
			}
			
			return pComp.getScriptObject(true);
		}
		return null;
	}

	/**
	 * Callouts use the same creation path as AddNewMemoComponent, with the same type names.
	 */
	public Scriptable jsFunction_AddNewCalloutComponent(String strComponentType, String strComponentName, double left, double top, double width, double height)
	{
		return jsFunction_AddNewMemoComponent(strComponentType, strComponentName, left, top, width, height);
	}

	/**
	 * Renders the whole page at 72 dpi. The extension defaults to "jpg" and quality to 1.0.
	 * Quality scales the pixel size, so 0.5 halves each dimension.
	 */
	public String jsFunction_GetImage(Object nToImageExtension, Object jpgImageQuality)
	{
		if (m_pComp == null) return "";
		String strExtension = OZ.asString(null, nToImageExtension, "jpg");
		double dQuality = OZ.asDouble(null, jpgImageQuality, 1.0);
		double offsetx = 0.0;
		double offsety = 0.0;
		
		int resolution = 72;
		return makePageImage((Page)m_pComp, resolution, dQuality, strExtension, offsetx, offsety, ((Page)m_pComp).getLayout().getSize().width, ((Page)m_pComp).getLayout().getSize().height);

	}
	
	/**
	 * Renders only a region. The offsets and size are passed through without user-unit conversion,
	 * unlike the component creation methods.
	 */
	public String jsFunction_GetCroppedImage(double offsetx, double offsety, double width, double height, Object nToImageExtension, Object jpgImageQuality)
	{
		if (m_pComp == null) return "";
		String strExtension = OZ.asString(null, nToImageExtension, "jpg");
		double dQuality = OZ.asDouble(null, jpgImageQuality, 1.0);
		
		int resolution = 72;
		return makePageImage((Page)m_pComp, resolution, dQuality, strExtension, offsetx, offsety, width, height);
	}

	public void jsFunction_SetExcelOpenPassword(String strPassword)
	{
		if (m_pComp == null) return;
		((Page)m_pComp).setExcelOpenPassword(strPassword);
	}
	
	public void jsFunction_SetExcelModifyPassword(String strPassword, Object strOpenPassword)
	{
		if (m_pComp == null) return;
		String strOPW = OZ.asString(null, strOpenPassword, "");
		((Page)m_pComp).setExcelModifyPassword(strPassword, strOPW);
	}

	/**
	 * Base64-encodes the rendered bytes. A null or empty stream, such as from a failed render or
	 * an unknown extension, gives "".
	 */
	private static String makePageImage(Page pPage, int resolution, double quality, String strExtension, double offsetx, double offsety, double pageWidth, double pageHeight)
	{
		ByteArrayOutputStream bm_stream = _makePageImage(pPage, resolution, quality, strExtension, offsetx, offsety, pageWidth, pageHeight);
		
		if(bm_stream != null && bm_stream.size() > 0)
		{
			Base64Coder bc = new Base64Coder();
			String bm_base64_string = bc.encode(bm_stream.toByteArray());
			return bm_base64_string;
		}
		return "";
	}
	/**
	 * Renders a page region into an in-memory image and encodes it, returning null when the region
	 * is empty or any Throwable occurs.
	 */
	public static ByteArrayOutputStream _makePageImage(Page pPage, int resolution, double quality, String strExtension, double offsetx, double offsety, double pageWidth, double pageHeight)
	{
		// Pixel size is (min(page size, offset + requested size) - offset) x resolution / 72 x
		// quality, rounded. For example, page width 595, offset 100 and width 600 gives 595 - 100
		// = 495 pixels at 72 dpi and quality 1.0, or 198 pixels at quality 0.4.
		int scaledWidth = (int)OZ.round((OZ.min(pPage.getLayout().getSize().width, offsetx + pageWidth) - offsetx) * resolution / 72.0 * quality);
		int scaledHeight = (int)OZ.round((OZ.min(pPage.getLayout().getSize().height, offsety + pageHeight) - offsety) * resolution / 72.0 * quality);
		
		// An offset at or past the page edge gives zero or negative space, so no image is made.
		if (scaledWidth < 1 || scaledHeight < 1) return null;
		
		pPage.loadComponents();
	
		ByteArrayOutputStream m_stream = new ByteArrayOutputStream();
		BufferedImage bMemImg = null;
		Graphics2D g = null;
		ColorUtil DC = null;
		try
		{
			// TYPE_INT_RGB has no alpha channel, so the canvas is filled white first to give
			// unpainted areas a white background.
			bMemImg = new BufferedImage(scaledWidth,scaledHeight,BufferedImage.TYPE_INT_RGB);
				
			g = bMemImg.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, scaledWidth, scaledHeight);
				
			DC = new Context(g,
					pPage.marker.environment.fontContext,
					pPage.marker.getDrawOptions(),
					pPage.marker.getDrawFlags(),
					pPage.marker.environment.imageContext,
					pPage.marker.getDrawMode(),
					resolution, quality, null, 3);
			// Shifting the context by the offset makes the requested region start at the image
			// origin. The paint mode argument differs per format (4, 7 or 6). An extension that
			// matches no branch paints nothing and leaves the stream empty.
			DC.translate(offsetx, offsety);
			if (strExtension.compareToIgnoreCase("jpg") == 0 || strExtension.compareToIgnoreCase("jpeg") == 0)
			{
				pPage.paint(pPage.marker.getDrawState(), DC, pPage, 4);
				// The JPEG is always written with the fixed value 100; the quality argument only
				// changes the image dimensions.
				oz.util.ImageEncoder.writeJpeg(m_stream, bMemImg, 100);
			}
			else if (strExtension.compareToIgnoreCase("bmp") == 0)
			{
				pPage.paint(pPage.marker.getDrawState(), DC, pPage, 4);
				
				// Uses the standard ImageIO BMP writer. setUseCache(false) keeps ImageIO from
				// buffering through a temporary file cache, and closing the output stream in
				// finally flushes the encoded bytes into m_stream.
				javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("bmp").next();
				javax.imageio.ImageIO.setUseCache(false);
				javax.imageio.stream.ImageOutputStream ios = javax.imageio.ImageIO.createImageOutputStream(m_stream);
				writer.setOutput(ios);
				try
				{
					writer.write(null, new javax.imageio.IIOImage(bMemImg, null, null), null);
				}
				finally
				{
					ios.close();
					writer.dispose();
				}
			}
			else if (strExtension.compareToIgnoreCase("gif") == 0)
			{
				pPage.paint(pPage.marker.getDrawState(), DC, pPage, 7);
				
				oz.util.GifWriter c = new oz.util.GifWriter();
				c.start(m_stream);
				c.addFrame(bMemImg);
				c.finish();
			}
			else if(strExtension.compareToIgnoreCase("png") == 0)
			{
				pPage.paint(pPage.marker.getDrawState(), DC, pPage, 6);
				oz.util.ImageEncoder.writePng(m_stream, bMemImg);
			}
			DC.translate(-offsetx, -offsety);
		}
		catch (Throwable e)
		{		
			return null;
		}
		finally
		{
			// The drawing context and Graphics2D are released on every path, including the early
			// return from the catch block.
			if(DC != null) DC.dispose();
			if(g != null) g.dispose();
		}
			
		if(m_stream != null){
			return m_stream;
		}
		return null;
	}

	/**
	 * Stores new comment text on the page and marks it modified. When a renderer exists, a fresh
	 * PageEventRegistry is registered with the page groups. The current page holder refreshes the
	 * page when the marker mode is 0 or has any bit of 0x1f9eca0 set. In dual or split view a
	 * separate linked holder is refreshed too.
	 */
	public void jsFunction_SetCommentData(String strCommentData)
	{
		if (m_pComp == null) return;
		((Page)m_pComp).marker.checkModifiable(33160352);
		String strComment = OZ.normalize(strCommentData);
		// The mode is read before the comment is stored and is used only for the refresh decision
		// below.
		int nMarkerFlag = ((Page)m_pComp).marker.getMode();
		((Page)m_pComp).setCommentData(strComment, true);
		((Page)m_pComp).setModified(true);

		if(((Page)m_pComp).marker.getDocumentLoader().getRenderer() != null)
		{
			PageEventRegistry pReg = new PageEventRegistry(((Page)m_pComp).marker.getDocumentLoader().viewer);
			((Page)m_pComp).marker.getDocumentLoader().getPageGroups(true).register(pReg);
		}
		Object pHolder = null;
		if((nMarkerFlag == 0) || (nMarkerFlag & 0x1f9eca0) != 0)
		{
			PageHolder pPageHolder = ((Page)m_pComp).marker.getDocumentLoader().viewer.getLinkedPageHolder();
			PageHolder pCurPageHolder = ((Page)m_pComp).marker.getDocumentLoader().getViewListener();
			pCurPageHolder.refreshPage((Page)m_pComp);
			if((pPageHolder != null) && (pPageHolder != pCurPageHolder) && (((Page)m_pComp).marker.getDocumentLoader().viewer.getReport().getViewerOptions().getViewMode().isDualView() || ((Page)m_pComp).marker.getDocumentLoader().viewer.getReport().getViewerOptions().getViewMode().isSplitView()))
			{
				pPageHolder.refreshPage((Page)m_pComp);
			}
		}
		
	}

	/**
	 * Reads back the comment text with the same true flag that SetCommentData stores it with.
	 */
	public String jsFunction_GetCommentData()
	{
		if (m_pComp == null) return "";
		return ((Page)m_pComp).getCommentData(true);
	}
	
	public void jsFunction_SetExportParameter(String strKey, String strValue)
	{
		if (m_pComp == null) return;
		((Page)m_pComp).setExportParameter(strKey, strValue);
	}

	public void jsFunction_SetPageTransform(double dCx, double dCy, double dWidth, double dHeight)
	{
		if (m_pComp == null) return;
		
	}

	public void jsFunction_SetDuplexPrintContinuously(boolean bDuplexEnabled)
	{
		if (((Shape)m_pComp) == null) return;
		((Page)m_pComp).setDuplexPrintContinuously(bDuplexEnabled);
	}
	
	/**
	 * Returns a listing of the page's input components from Marker.listInputComponents, filtered
	 * by optional type, name and tag strings plus option flags parsed by the marker. A missing
	 * page gives "[]".
	 */
	public String jsFunction_GetInputComponents(Object strComponentType, Object strComponentName, Object strScriptTag, Object strFilterParameter)
	{
		if (m_pComp == null) return "[]";
		((Page)m_pComp).marker.checkModifiable(33161184);
		String strOutput;
		String strType = OZ.asString(null, strComponentType, "");
		String strName = OZ.asString(null, strComponentName, "");
		String strTag = OZ.asString(null, strScriptTag, "");
		
		int ct_filter = ((Page)m_pComp).marker.parseOptions(strFilterParameter); 
		
		strOutput = Marker.listInputComponents(((Page)m_pComp).marker, (Page)m_pComp, strType, strName, strTag, ct_filter);
		return strOutput;
	}

	/**
	 * Delegates to the viewer's form JSON builder for this page and document loader.
	 */
	public String jsFunction_GetInputJSON()
	{
		if (m_pComp == null) return "";
		((Page)m_pComp).marker.checkModifiable(33161184);
		String strOutput = "";
			
		strOutput = ((Page)m_pComp).marker.getDocumentLoader().viewer.getShapeFormJson(((Page)m_pComp).marker.getDocumentLoader(), (Page)m_pComp);
		
		return strOutput;
	}
	
	/**
	 * XML counterpart of GetInputJSON, using the viewer's form XML builder.
	 */
	public String jsFunction_GetInputXML()
	{
		if (m_pComp == null) return "";
		((Page)m_pComp).marker.checkModifiable(33161184);
		String strOutput = "";
		
		strOutput = ((Page)m_pComp).marker.getDocumentLoader().viewer.getShapeFormXml(((Page)m_pComp).marker.getDocumentLoader(), (Page)m_pComp);
		
		return strOutput;
	}


	/**
	 * Scrolls so that point (x, y) of this page is centred, with option flags parsed from
	 * scrollOption. In dual or split view the scroll goes to the linked page holder when one
	 * exists, otherwise to the current one.
	 */
	public void jsFunction_ScrollToCenterByPosition(double x, double y, Object scrollOption)
	{
		if (m_pComp == null) return;
		int nOption = ((Shape)m_pComp).marker.parseOptions(scrollOption); 

		PageHolder pHolder = ((Page)m_pComp).marker.getDocumentLoader().getViewListener();
		
		if(pHolder.viewer.getReport().getViewerOptions().getViewMode().isDualView() || pHolder.viewer.getReport().getViewerOptions().getViewMode().isSplitView())
		{
			if(pHolder.viewer.getLinkedPageHolder() != null)
				pHolder = pHolder.viewer.getLinkedPageHolder();
		}
		
		pHolder.scrollToCenter((Page)m_pComp, x, y, 0, nOption);
	}
	
	/**
	 * Stores the new-paper flag after the modifiability check; IsPrintToNewPaper reads it back.
	 */
	public void jsFunction_SetPrintToNewPaper(boolean bNewPaper)
	{
		if (m_pComp == null) return;
		((Page)m_pComp).marker.checkModifiable(33160352);
		((Page)m_pComp).setPrintToNewPaper(bNewPaper);
	}
	
	public boolean jsFunction_IsPrintToNewPaper()
	{
		if (m_pComp == null) return false;
		return ((Page)m_pComp).isPrintToNewPaper();
	}
	
		/**
		 * Visibility is the inverse of the page's hidden flag.
		 */
		public boolean jsFunction_IsVisible(){
			if (m_pComp == null) return false;
			return !((Page)m_pComp).isHidden();
		}
		/**
		 * Hides or shows the page and turns export-by-visibility on. SetPrintable turns the same
		 * setting off, so whichever of the two runs last decides it.
		 */
		public void jsFunction_SetVisible(boolean visible){
			if (m_pComp == null) return;
			((Page)m_pComp).marker.checkModifiable(4096);
			((Page)m_pComp).setHidden(!visible);
			((Page)m_pComp).setExportByVisibility(true);
		}
		
		/**
		 * Printability is the inverse of the page's non-printable flag.
		 */
		public boolean jsFunction_IsPrintable(){
			if (m_pComp == null) return false;
			return !((Page)m_pComp).isNonPrintable();
		}
		/**
		 * Sets the non-printable flag and turns export-by-visibility off.
		 */
		public void jsFunction_SetPrintable(boolean printable){
			if (m_pComp == null) return;
			((Page)m_pComp).marker.checkModifiable(4096);
			((Page)m_pComp).setNonPrintable(!printable);
			((Page)m_pComp).setExportByVisibility(false);
		}
		public void jsFunction_SetThumbnailForegroundImageURL(){       }
		public String jsFunction_GetThumbnailForegroundImageURL(){return "";}
		public void jsFunction_SetThumbnailForegroundImageStyle(){}
		public String jsFunction_GetThumbnailForegroundImageStyle(){return "";}

		/**
		 * Page width from the layout, converted to user units.
		 */
		public double jsFunction_GetWidth(){
			if(((Shape)m_pComp) == null) return 0.0;
			return ((Shape)m_pComp).marker.toUserUnit(((Page)m_pComp).getLayout().getSize().width);
		}
		
		/**
		 * Page height from the layout, converted to user units.
		 */
		public double jsFunction_GetHeight(){
			if(((Shape)m_pComp) == null) return 0.0;
			return ((Shape)m_pComp).marker.toUserUnit(((Page)m_pComp).getLayout().getSize().height);
		}
		
		/**
		 * Returns the viewer's JSON description of invalid fields for this page, passing mode
		 * value 1. A missing page or marker gives "".
		 */
		public String jsFunction_GetInvalidInfoJSON()
		{
			if(m_pComp == null || ((Page)m_pComp).marker == null) return "";
			String strInvalidInfoJSON ="";
			Marker pViewer = ((Page)m_pComp).marker;
			pViewer.checkModifiable(33131648);
			strInvalidInfoJSON = pViewer.getDocumentLoader().viewer.getInvalidFieldsJson(pViewer.getDocumentLoader(), 1, (Page)m_pComp);

			return strInvalidInfoJSON;
		}
}
