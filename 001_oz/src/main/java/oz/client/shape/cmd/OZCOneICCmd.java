/*
 * Exposes the input settings and actions of a form component to script code. Each method works on
 * the inherited m_pComp, cast to Shape, BaseShape or a narrower type as needed, and ends early
 * with a neutral default (false, empty string, NaN, 0, true or null) when m_pComp is null. Many
 * setters first call marker.checkModifiable with an operation code, and most writes end with a
 * refresh of the shape. Focus and navigation actions also stop unless Environment.s_beForm is set,
 * and get a window index, often with an aborted flag, from marker.resolveIndex before acting.
 * Multiscreen options are stored as bit flags that the getters and setters translate to and from
 * fixed names.
 */
package oz.client.shape.cmd;

import oz.BoolHolder;
import oz.OZ;
import oz.cframework.cp.io.Environment;
import oz.client.widget.FlowLinker;
import oz.client.shape.BaseShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.ChildComponent;
import oz.client.shape.HitResult;
import oz.client.shape.Page;
import oz.client.shape.PageComponent;
import oz.client.shape.Shape;
import oz.client.util.DateTimeValue;
import oz.script.core.ObjectContext;
import oz.viewer.document.DocumentLoader;
import oz.viewer.data.DataSource;
import oz.viewer.navigation.Navigator;
import oz.viewer.report.ReportViewer;
import oz.viewer.view.PageHolder;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class OZCOneICCmd extends OZCOneCmd {
	 public OZCOneICCmd(Object obj) {
		 super(obj);
	 }
	
	 public OZCOneICCmd() {
		 super();
	 }	
	 
	 /**
	  * Reads the enable state from BaseShape, so a missing component counts as disabled.
	  */
	 public boolean jsFunction_IsEnable() 
	 {
		 if ( m_pComp == null )
			 return false;
		 
		 return ((BaseShape)m_pComp).isEnable() ;	 
	 }
		  
	 /**
	  * The modifiability check runs before the write and the refresh after it; the same 768 code
	  * guards SetEnableByParticipant.
	  */
	 public void jsFunction_SetEnable(boolean enable) 
	 {
		 if ( m_pComp == null )
			 return;
		 
		 ((Shape)m_pComp).marker.checkModifiable(768) ;
		 ((BaseShape)m_pComp).setEnable( enable )  ;
		 ((Shape)m_pComp).refresh(true, 50397200) ;
	 }
	  
 
	 /**
	  * Returns NaN, not 0, when there is no component.
	  */
	 public double jsFunction_GetInputNumberValue(String inputName) 
	 {
		 if ( m_pComp == null )
			 return Double.NaN;
	 
		 // For example, mode flags 0x2 with a valid name give 0x2 & 0x200001a = 0x2, so the
		 // component's own number is returned; flags 0x4 give 0, so the name is normalized and
		 // looked up through the marker.
		 int navigateType = ((Shape)m_pComp).marker.getModeFlags() ;
		 // The component's own number is returned only when the mode flags share a bit with
		 // 0x200001a and the name is valid; inputName is ignored on that path. Otherwise the
		 // value is looked up by name.
		 if ( navigateType == 0 || (navigateType & 0x200001a) == 0 || OZ.isValidName(inputName) == false )
		 {
			((Shape)m_pComp).marker.checkModifiable(33161184) ;
		 }
		 else
		 {
			return( ((BaseShape)m_pComp).getInputNumber() ) ; 
		 }
	 
		 // The name is normalized only here, after the mode check has already tested the raw name
		 // with isValidName.
		 inputName = OZ.normalize(inputName) ;
		 return( ((Shape)m_pComp).marker.getInputNumberValue(inputName) ) ; 	 	 	 	
	 }
 
	 /**
	  * Follows the same branch as GetInputNumberValue but returns text, and an empty string when
	  * there is no component.
	  */
	 public String jsFunction_GetInputValue(String inputName) 
	 {
		 if ( m_pComp == null )
			 return"" ;
	 
		 int navigateType = ((Shape)m_pComp).marker.getModeFlags() ;
		 if ( navigateType == 0 || (navigateType & 0x200001a) == 0 || OZ.isValidName(inputName) == false )
		 {
			 ((Shape)m_pComp).marker.checkModifiable(33161184) ;
		 }
		 else
		 {
			return( ((BaseShape)m_pComp).getInputText() ) ; 
		 }
	 
		 inputName = OZ.normalize(inputName) ;	
		 return( ((Shape)m_pComp).marker.getInputValue(inputName) ); 
	 }
	 
	 /**
	  * Unlike the two getters, this method normalizes both strings before the mode check, so
	  * isValidName sees the normalized name.
	  */
	 public boolean jsFunction_SetInputValue(String inputName, String inputValue, Object extra, Object event) 
	 {
		 if ( m_pComp == null )
			 return false ;

		 inputName = OZ.normalize(inputName);
		 inputValue = OZ.normalize(inputValue);
	 
		 int navigateType = ((Shape)m_pComp).marker.getModeFlags() ;
		 if ( navigateType == 0 || (navigateType & 0x200001a) == 0 || OZ.isValidName(inputName) == false )
		 {
			((Shape)m_pComp).marker.checkModifiable(33133728) ;
		 }
		 else
		 {
			// On this path the component's value is set directly, and extra and event are never
			// consulted.
			return  ( ((BaseShape)m_pComp).setInputValue(inputValue) ) ; 
		 }
	 	 
		 // resolveIndex fills abortedBool, and its value is then handed to the marker's
		 // setInputValue together with the window index.
		 BoolHolder abortedBool = new BoolHolder(false);
		 int iWindow = 0;
		 // resolveIndex runs on event only when extra holds a value; otherwise window 0 is used and
		 // abortedBool stays false.
		 if ( OZ.hasValue(null,extra,false) )
		 {
			 iWindow = ((Shape)m_pComp).marker.resolveIndex(event,abortedBool);
		 }
	 	 
		 return   ((Shape)m_pComp).marker.setInputValue(inputName, inputValue, iWindow, abortedBool.value); 
	 }
	 
	 public boolean jsFunction_DoLink(Object linkInfo) 
	 {
		 if ( m_pComp == null ) 
			 return false ;
		
		 ((Shape)m_pComp).marker.checkModifiable(33129600);
		
		 // The modifiability check above runs even when this form-mode test then makes the call
		 // return false.
		 if ( !Environment.s_beForm )
			 	return false ; 
	 
	 
		 // FlowLinker.doLink receives the hit result at 0.0, 0.0; a null hit ends the call with
		 // false.
		 HitResult hitResult = ((Shape)m_pComp).hitTest(0.0, 0.0) ;
		 if ( hitResult == null )
			 return false ;
	 
		 Function onload = null ;
		 // Only a script Function is kept as the onload callback; any other linkInfo, including
		 // null, leaves it null.
		 if( linkInfo instanceof Function) onload = (Function) linkInfo ;
		 return FlowLinker.doLink(((Shape)m_pComp).marker.getDocumentLoader(), hitResult, ((Shape)m_pComp).marker, onload );
	 }
	 
	 
	 public Scriptable jsFunction_GetInputComponent(String inputName)  
	 {
		 if ( m_pComp == null ) return null ;
		 
		 ((Shape)m_pComp).marker.checkModifiable(33161184) ;
	
		 inputName = OZ.normalize(inputName) ;
		 // The name is looked up as a shape first; when no shape matches, findInputGroup is tried
		 // and its component returned, otherwise null.
		 Shape shape = ((Shape)m_pComp).marker.findInputShape(inputName,true) ; 
		 if ( shape != null )
		 {
				if ( shape.page != null )
				{
					// The shape's page is prepared before its script object is handed out; a shape
					// without a page skips that step.
					shape.page.prepare() ;
				}
				
				return shape.getScriptObject(true) ;
		 }
		 else
		 {
				PageComponent inf = ((Shape)m_pComp).marker.findInputGroup(inputName) ;
				if ( inf != null )
				{
					return inf.getScriptObject(true) ;
				}
		 }
	
		 return null ;
	 }
	 
	 public void jsFunction_EnsureVisible(Object extra) 
	 {
		 if ( m_pComp == null ) 
			 return ;
		
		 ((Shape)m_pComp).marker.checkModifiable(33156224) ;
	 	 
		 if ( ! Environment.s_beForm )
			 return ;
		 
		 // resolveIndex fills abortedBool here, and that flag later decides whether
		 // OnEnsureVisible fires.
		 BoolHolder abortedBool = new BoolHolder(false);
		 int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra,abortedBool) ;
	 	 
		 // A hidden component stops here, after resolveIndex has already run but before any
		 // scrolling or event.
		 if ( ((Shape)m_pComp).page.isHidden() ) return ; 
	 	 
		 // Scrolling, focusing and the event happen only when getFocusIndex returns the same
		 // window index that resolveIndex just resolved.
		 if ( ((Shape)m_pComp).marker.getFocusIndex() == iWindow )
		 {
			// Depending on the root layout, the block below may replace this loader or move the
			// viewer to another page.
			DocumentLoader documentLoader = ((Shape)m_pComp).marker.getDocumentLoader() ;
		 	 
		 	 // For a flat or deferred layout, work switches to the current view's loader when that
		 	 // view differs from this loader's view listener. For other layouts, the viewer goes
		 	 // to this loader's selected page and the original loader is kept.
		 	 if(  documentLoader.viewer.getReport().getRootLayout().isFlat() || documentLoader.viewer.getReport().getRootLayout().isDeferred() )
		 	 {
		 	 	if( documentLoader.viewer.getCurrentView() != null && documentLoader.viewer.getCurrentView() != documentLoader.getViewListener() )
		 			documentLoader = documentLoader.viewer.getCurrentView().getDocumentLoader();
		 	 }
		 	 else
		 	 {
		 	 	if( documentLoader.viewer.getCurrentView() != null && documentLoader.viewer.getCurrentView() != documentLoader.getViewListener() )
		 			documentLoader.viewer.gotoPage(documentLoader.getSelectedIndex());
		 	 }
		 	 	
		 	 Navigator rendering = documentLoader.getNavigator();
		 	 DataSource dataSource =rendering.getDataSource(true);
		 	 Page currentPage = null;
		 	 
		 	 // currentPage stays null when the data source's current row and column are out of
		 	 // range; it then differs from the shape's page, which is non-null here because
		 	 // isHidden was called on it above.
		 	 if(dataSource.contains(dataSource.getRow(), dataSource.getColumn()))
		 		currentPage = dataSource.getPage(dataSource.getRow(), dataSource.getColumn()); 	 
		 	
		 	 // Scrolling happens only when the shape sits on another page and navigator flag 0x10
		 	 // is clear.
		 	 if( ((Shape)m_pComp).page != currentPage && (rendering.getFlags()&0x10) == 0 )
		 	 {	
	 			// The target is the page offset for the page's x plus the page's y: an offset of
	 			// 400 with y 25 scrolls to 425, with the page width as the second argument.
	 			int pageRow = dataSource.getPageOffset((int)((Shape)m_pComp).page.getX());
	 			documentLoader.getViewPosition().scrollTo(pageRow + ((Shape)m_pComp).page.getY(), ((Shape)m_pComp).page.getWidth(), false);
		 	 }
		 
		 	 
		 	 // The viewer used for the focus target comes from the view position's holder, not
		 	 // directly from documentLoader.
		 	 ReportViewer viewer = documentLoader.getViewPosition().getHolder().getDocumentLoader().viewer;
		 	 PageHolder currentView;
		 	 // && binds tighter than ||, so the holder receives focus when the layout is neither
		 	 // flat nor deferred or when there is no current view; otherwise the current view
		 	 // does.
		 	 if( !viewer.getReport().getRootLayout().isFlat() && !viewer.getReport().getRootLayout().isDeferred() || viewer.getCurrentView() == null )
		 	 	currentView = documentLoader.getViewPosition().getHolder();
		 	 else
		 	 	currentView = viewer.getCurrentView();
		 	 	
		 	 if(currentView != null)
		 	 	currentView.focusShape(((Shape)m_pComp).page, (Shape)m_pComp, false);	 	 
		 
			 // OnEnsureVisible fires only when resolveIndex did not set the aborted flag.
			 if ( !abortedBool.value ) 
				((BaseShape)m_pComp).fireEvent("OnEnsureVisible", iWindow) ;	 	 		 	  
		 }
	 }
	 
		 
	 /**
	  * The whole flag word is matched, so a combination such as 0x101 (MainScreenOnly with
	  * EnableMainScreenOnly) matches no case and yields an empty string.
	  */
	 public String  jsFunction_GetMultiscreenInputType() 
	 {
		 if ( m_pComp == null )
			 return "" ;
	
		 switch (((BaseShape)m_pComp).getMultiscreenFlags() )
		 { 
		   	case 1: return "MainScreenOnly";
		    case 2: return "SubScreenOnly";
		    case 16: return "VisibleMainScreenOnly";
		    case 32: return "VisibleSubScreenOnly";
		
		    
		    case 256: return "EnableMainScreenOnly";
		    case 512: return "EnableSubScreenOnly";
			case 4095: return "Always";
			case 0: return "Default";
		 }
		return "" ;
	 }
	
	 public void jsFunction_SetMultiscreenInputType(String flags) 
	 {
		 if ( m_pComp == null )
			 return ;
	
		 ((Shape)m_pComp).marker.checkModifiable(33558554) ;
			
		 flags = OZ.normalize(flags) ;
	
		 // A name that matches no option leaves mask at 0, the same as Default, and that value
		 // replaces the whole flag word, including any enable bits.
		 int mask = 0 ; 
		 if (OZ.compare(flags, "Default") == 0)
		 { 
			 mask = 0; 
		 }
		 else if (OZ.compare(flags, "MainScreenOnly") == 0)
		 {  
		   	mask = 1 ;  
		 }
		 else if (OZ.compare(flags, "SubScreenOnly") == 0)
		 {  
		   	mask = 2;  
		 }
		 else if (OZ.compare(flags, "EnableMainScreenOnly") == 0)
		 {  
		   	mask = 256;  
		 }
		 else if (OZ.compare(flags, "EnableSubScreenOnly") == 0)
		 {  
		   	mask = 512;  
		 }
		 else if (OZ.compare(flags, "VisibleMainScreenOnly") == 0)
		 {  
		   	mask = 16;  
		 }
		 else if (OZ.compare(flags, "VisibleSubScreenOnly") == 0)
		 {  
		   	mask = 32;  
		 }
		 else 
		 if ( OZ.compare(flags, "Always") == 0 ) 
		 { mask = 4095; }
	 	 
		 ((BaseShape)m_pComp).setMultiscreenFlags(mask);
		 ((Shape)m_pComp).refresh(true, 50458640) ;
	 }
	
	
	 public String jsFunction_GetNextFormID() 
	 {
		 if ( m_pComp == null ) return "" ;
	 	 
		 return ((BaseShape)m_pComp).getNextFormId() ;
	 }
	 
	 public void jsFunction_SetNextFormID(String nextFormID ) 
	 {
		 if ( m_pComp == null ) return  ;
	 	 
		 ((Shape)m_pComp).marker.checkModifiable(33591322) ;
		 nextFormID = OZ.normalize(nextFormID) ;	 	 
		 ((BaseShape)m_pComp).setNextFormId(nextFormID) ;
		 ((Shape)m_pComp).refresh(false, 65552) ;
	 }
	 
	 /**
	  * Delegates to GetPreviousFormID, which handles a null component.
	  */
	 public String jsFunction_GetPrevFormID() 
	 {
		 return jsFunction_GetPreviousFormID() ;
	 }


	 
	 public void jsFunction_SetPrevFormID(String previousFormID) 
	 {
		 if ( m_pComp == null ) return ;
		 // SetPreviousFormID does the check, normalization, write and refresh; the refresh that
		 // follows uses the same arguments.
		 jsFunction_SetPreviousFormID(previousFormID) ;
		 ((Shape)m_pComp).refresh(false, 65552) ;
	 }

	 
	  
	 public String jsFunction_GetPreviousFormID() 
	 {
		 if ( m_pComp == null ) return "" ;
	 	 
		 return ((BaseShape)m_pComp).getPrevFormId() ;
	 }
	 
	 
	 public void jsFunction_SetPreviousFormID(String previousFormID) 
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 ((Shape)m_pComp).marker.checkModifiable(33591322) ;
		 previousFormID = OZ.normalize(previousFormID) ;
	 	 
		 ((BaseShape)m_pComp).setPrevFormId(previousFormID) ;
		 ((Shape)m_pComp).refresh(false, 65552) ;	 	 
	 }
	 
	 
	 public void jsFunction_SetFocus(Object extra) 
	 {
		 if ( m_pComp == null ) 
			 return ;
		
		 ((Shape)m_pComp).marker.checkModifiable(33131648) ;
		 if ( ! Environment.s_beForm )
			 	return ;
		 	
		 	
		 	BoolHolder abortedBool = new BoolHolder(false);
		 	int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra,abortedBool) ;
			// Hidden components are never focused, though resolveIndex has already run.
			if ( ((Shape)m_pComp).page.isHidden() ) 
				return ;
	 	
		 	 	//set focus to the page focus handler in the page
		 	 	DocumentLoader documentLoader = ((Shape)m_pComp).marker.getDocumentLoader() ;
		 	 	// The window index and aborted flag from resolveIndex go to the view listener's
		 	 	// requestFocus.
		 	 	documentLoader.getViewListener().requestFocus((Shape)m_pComp, iWindow, abortedBool.value)  ;

	 }

	 	 
	 public void jsFunction_KillFocus(Object extra) 
	 {
		 if ( m_pComp == null ) return ;
		 
		 ((Shape)m_pComp).marker.checkModifiable(33131648) ;
		 if ( ! Environment.s_beForm ) return ;
	 	
	 	// As in SetFocus, resolveIndex runs before the hidden-page test, so it is called even when
	 	// the method then returns.
	 	BoolHolder abortedBool = new BoolHolder(false);
	 	int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra,abortedBool);
	 	
		if ( ((Shape)m_pComp).page.isHidden() )
			return ; 
	 	 
	 	 DocumentLoader documentLoader = ((Shape)m_pComp).marker.getDocumentLoader() ;
	 	 // Focus is released only when the view listener currently owns it; otherwise the call
	 	 // does nothing more.
	 	 if ( documentLoader.getViewListener().focusOwned )
	 		 documentLoader.getViewListener().releaseFocus((Shape)m_pComp, iWindow , abortedBool.value ) ;
	 }

	 
	 public void jsFunction_SetEmptyAllowed(boolean allowed) 
	 {
		 if ( m_pComp == null )
			 return ;
		
		 ((Shape)m_pComp).marker.checkModifiable(33558554) ;
		 ((BaseShape)m_pComp).setEmptyAllowed(allowed) ;
		 ((Shape)m_pComp).refresh(false, 65552 ) ;
	 }
	 
	 /**
	  * A missing component reports that empty input is allowed.
	  */
	 public boolean  jsFunction_IsEmptyAllowed() 
	 {
		 if ( m_pComp == null ) return true ;
		 
		 return ((BaseShape)m_pComp).isEmptyAllowed() ;
	 }
	 
	 public String  jsFunction_GetMultiscreenEnableType() 
	 {
		 if ( m_pComp == null )
			 return "" ;
	
		 // Only the enable bits 0x100 to 0x1000 are examined: flags 0x101 give 0x101 & 0x1f00 =
		 // 0x100, which is "MainScreenOnly". A mix such as 0x300 matches no case and yields an
		 // empty string.
		 switch (((BaseShape)m_pComp).getMultiscreenFlags() & 0x1f00  )
		 { 
		    case 256: return "MainScreenOnly";
		    case 512: return "SubScreenOnly";
		    case 4096: return "None";
		    case 0: return "Default";
		    case 3840: return "Always";
		 }
		return "" ;
	 }
	
	 public void jsFunction_SetMultiscreenEnableType(String flags) 
	 {
		 if ( m_pComp == null )
			 return ;
		 
		 ((BaseShape)m_pComp).marker.checkModifiable(33558554) ;	
		 flags = OZ.normalize(flags) ;
	
		 // The enable bits are cleared first and the other bits kept. For example, flags 0x1101
		 // with "SubScreenOnly" become 0x1 | 0x200 = 0x201. An unrecognized name leaves the enable
		 // bits clear, which the getter reports as "Default".
		 int mask = ((BaseShape)m_pComp).getMultiscreenFlags() & ( ~0x1f00 ) ; 
		 if (OZ.compare(flags, "MainScreenOnly") == 0)
		 {  
		   	mask |= 0x100 ;  
		 }
		 else if (OZ.compare(flags, "SubScreenOnly") == 0)
		 {  
		   	mask |= 0x200 ;  
		 }
		 else 
		 if ( OZ.compare(flags, "Always") == 0 ) 
		 { mask |= 0xf00 ; }
		 else 
		 if ( OZ.compare(flags, "None") == 0 )
		 { mask |= 0x1000; }
	 	 
		 ((BaseShape)m_pComp).setMultiscreenFlags(mask); 
		 ((BaseShape)m_pComp).refresh(true, 50397200) ;
	 }
	 
	 public boolean  jsFunction_IsRequired() 
	 {
		 if ( m_pComp == null ) return false ;
		 
		 return ((BaseShape)m_pComp).isRequired() ;	 
	 }
		  
	 /**
	  * No modifiability check is made before this write, unlike SetEnable.
	  */
	 public void jsFunction_SetRequired(boolean required)
	 {
		 if ( m_pComp == null ) return ;
		
		 ((BaseShape)m_pComp).setRequired(required) ;
		 ((Shape)m_pComp).refresh(true, 50397200) ; 
	 }
	 
	 public boolean  jsFunction_IsConfirmed() 
	 {
		 if ( m_pComp == null ) return false ;
		 
		 return ((BaseShape)m_pComp).isConfirmed() ;	 
	 }
		  
	 public void jsFunction_SetConfirmed(boolean confirmed)
	 {
		 if ( m_pComp == null ) return ;
		
		 ((BaseShape)m_pComp).setConfirmed(confirmed) ;
		 ((Shape)m_pComp).refresh(true, 50331648) ; 		 
	 }
	 
	 /**
	  * Bit 0x1 of the component flags marks it empty, and a missing component counts as empty.
	  */
	 @Override
	 public boolean jsFunction_IsEmpty() 
	 {
		 if ( m_pComp == null ) return true ;
	 	 
		 return  (( (( BaseShape )m_pComp ).getFlags() & 1) != 0)?	true : false  ;
	 }

	 @Override
	 public Scriptable jsFunction_GetLastInputRevision()
	 {
		 if ( m_pComp == null ) return null ;
		 	 
		 ((Shape)m_pComp).marker.checkModifiable(33554458) ;
		 // Empty components and shape type 52 yield null; both tests run after the modifiability
		 // check.
		 if(  ( (( BaseShape )m_pComp ).getFlags() & 1) != 0 )
			 return null;
		 	 
		 if ( ((Shape)m_pComp).getShapeType() == 52 ) return null ;
		 	 
		 // Any shape that reaches this line is cast to ButtonElement, so a component of another
		 // class throws ClassCastException here.
		 DateTimeValue dt = ((ButtonElement)m_pComp).getLastInputRevisionTime() ;
		 	 
		 // Without a stored date-time, the marker's current time is used.
		 if ( dt == null )
		 {
			 dt = ((Shape)m_pComp).marker.getCurrentTime() ;
		 }
		 	 
		 ObjectContext objectContext = ((Shape)m_pComp).marker.getScriptContext() ;
	 
		 // The result is created as a new script object by constructor name in the script
		 // context's scope, then filled by Setting with the marker and the date-time.
		 OZCOZDRevisionCmd lastInputRevision  = (OZCOZDRevisionCmd) objectContext.context.newObject(objectContext.scope, "OZCOZDRevisionCmd", new Object[] {} ) ;
		  	
		 lastInputRevision.Setting( ((Shape)m_pComp).marker, dt) ;
		 return lastInputRevision ;
	
	 }

	 /**
	  * Uses the same guards as GetLastInputRevision, with 0 in place of null.
	  */
	 @Override
	 public double jsFunction_GetLastInputTime()
	 {
		 if ( m_pComp == null ) return 0  ;
		 	 
		 ((Shape)m_pComp).marker.checkModifiable(33554458) ;
		 if(  ( (( BaseShape )m_pComp ).getFlags() & 1) != 0 )
			 return 0;
		 	 
		 if ( ((Shape)m_pComp).getShapeType() == 52 ) return 0  ;
		 	 
		 return ((Shape)m_pComp).marker.getLastInputTime((Shape)m_pComp) ;
	 }
	 
	 @Override
	 public int jsFunction_GetLastInputScreenIndex()
	 {
		 if ( m_pComp == null ) return 0;
		 	 
		 ((Shape)m_pComp).marker.checkModifiable(33554458)  ;
		 if(  ( (( BaseShape )m_pComp ).getFlags() & 1) != 0 )
			 return 0;
		 	 
		 if ( ((Shape)m_pComp).getShapeType() == 52 ) return 0 ;
		 	 
		 // Only the low 16 bits of the stored screen value are returned: 0x00030002 gives 2.
		 return (((Shape)m_pComp).marker.getLastInputScreen((Shape)m_pComp)&0x0000FFFF);
	 }
	 
	 public int jsFunction_GetValueMeaningCode() 
	 {
		 if ( m_pComp == null ) return 0 ;
		 
		 return ((BaseShape)m_pComp).getValueMeaning() ;	 
	 }
		  
	 /**
	  * Writes the code without a modifiability check and refreshes with the same arguments as the
	  * form-ID setters.
	  */
	 public void jsFunction_SetValueMeaningCode(int code)
	 {
		 if ( m_pComp == null ) return ;
		
		 ((BaseShape)m_pComp).setValueMeaning(code) ;
		 ((Shape)m_pComp).refresh(false, 65552 ) ;
	 }
	 
	 public double jsFunction_GetIconSize() 
	 {
		 if ( m_pComp == null )
			 return 0 ;
	
		 return ((BaseShape)m_pComp).getIconSize() ;	 
	 }
		  
	 /**
	  * This setter uses the one-argument refresh, unlike most setters here, which pass a code.
	  */
	 public void jsFunction_SetIconSize(double percentage)
	 {
		 if ( m_pComp == null ) return  ;
		
		 ((BaseShape)m_pComp).setIconSize(percentage) ;
		 ((Shape)m_pComp).refresh(true) ;		 
	 }

	 public String jsFunction_GetDialogueFlowTitle() 
	 {
		 if ( m_pComp == null ) return "" ;
		 
		 return ((BaseShape)m_pComp).getDialogueFlowTitle() ;	 
	 }
		  
	 /**
	  * Each dialogue-flow setter normalizes its text, stores it and refreshes with code 65552;
	  * none of them checks modifiability first.
	  */
	 public void jsFunction_SetDialogueFlowTitle(String title)
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 title = OZ.normalize(title) ;
		 ((BaseShape)m_pComp).setDialogueFlowTitle(title) ;
		 ((Shape)m_pComp).refresh(false, 65552) ;
	 }
	 
	 public String jsFunction_GetDialogueFlowQuestion() 
	 {
		 if ( m_pComp == null ) return "" ;
		 
		 return ((BaseShape)m_pComp).getDialogueFlowQuestion() ;	 
	 }
		  
	 public void jsFunction_SetDialogueFlowQuestion(String question)
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 question = OZ.normalize(question) ;
		 ((BaseShape)m_pComp).setDialogueFlowQuestion(question) ;
		 ((Shape)m_pComp).refresh(false, 65552) ;		 
	 }
	 
	 public String jsFunction_GetDialogueFlowDescription() 
	 {
		 if ( m_pComp == null ) return "" ;
		 
		 return ((BaseShape)m_pComp).getDialogueFlowDescription() ;	 
	 }
	 	  
	 public void jsFunction_SetDialogueFlowDescription(String description)
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 description = OZ.normalize(description) ;
		 ((BaseShape)m_pComp).setDialogueFlowDescription(description) ;
		 ((Shape)m_pComp).refresh(false, 65552) ;		 
	 }
	 
	 public String jsFunction_GetDialogueFlowSynonyms() 
	 {
		 if ( m_pComp == null ) return "" ;
		 
		 return ((BaseShape)m_pComp).getDialogueFlowSynonyms() ;	 
	 }
		  
	 public void jsFunction_SetDialogueFlowSynonyms(String synonyms)
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 synonyms = OZ.normalize(synonyms) ;
		 ((BaseShape)m_pComp).setDialogueFlowSynonyms(synonyms) ;
		 ((Shape)m_pComp).refresh(false, 65552) ;		 
	 }
	 
	 /**
	  * Follows the same normalize, store and refresh steps as the dialogue-flow setters.
	  */
	 public void jsFunction_SetDescription(String description)
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 description = OZ.normalize(description) ;
		 ((BaseShape)m_pComp).setDescription(description) ;
		 ((Shape)m_pComp).refresh(false, 65552) ; 
	 }
	 
	 public String  jsFunction_GetDescription() 
	 {
		 if ( m_pComp == null ) return "" ;
		 
		 return ((BaseShape)m_pComp).getDescription() ;	 
	 }
	 
	 
	 public void jsFunction_SetPlaceholderText(String text) 
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 text = OZ.normalize(text) ;
	 	 
		 // Only shape types 54, 55, 59, 60 and 87 accept placeholder text; for any other type the
		 // call changes nothing.
		 switch ( ((Shape)m_pComp).getShapeType() )
		 {
		 	case 54:
		 	case 55:
		 	case 59:
		 	case 60:
		 	case 87:
					((BaseShape)m_pComp).setPlaceholderText(text) ;
					((Shape)m_pComp).refresh(true, 65552 ) ;
		 		break ;
		 }
	 }
	 
	 public String  jsFunction_GetPlaceholderText() 
	 {
		 if ( m_pComp == null )
			 return "" ;
	 			 		 
	 	 // The getter reads the text whatever the shape type, though only the types listed in the
	 	 // setter can set it.
	 	 return ((BaseShape)m_pComp).getPlaceholderText() ;
	 }
	 
	 public Scriptable jsFunction_GetNextInputComponent(Object extra) 
	 {
			if( m_pComp == null ) return null ;
			 	
			((Shape)m_pComp).marker.checkModifiable(33554458) ;
			
			if ( ! Environment.s_beForm )
				return null ;
			
			
			// This form of resolveIndex takes no aborted flag, because nothing here fires an
			// event.
			int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra) ;
			
			DocumentLoader doc = ((Shape)m_pComp).marker.getDocumentLoader() ;
			// The search runs in the viewer's current view, reached through this loader's view
			// listener; with no current view the result is null.
			PageHolder page = doc.getViewListener().viewer.getCurrentView() ;
			
			if ( page != null )
			{
				// The second argument, true, is the only difference from GetPrevInputComponent,
				// which passes false; a null result gives null.
				BaseShape next = page.findInput((Shape)m_pComp, true, iWindow, false) ;
				if ( next != null )
					return next.getScriptObject(true) ;
			}
		 
			return null ;
	 }
	 
	 public Scriptable jsFunction_GetPrevInputComponent(Object extra) 
	 {
			if( m_pComp == null ) return null ;
			 	
		 	((Shape)m_pComp).marker.checkModifiable(33554458) ;
		 	if ( ! Environment.s_beForm )
		 		return null ;

		 	
		 	int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra) ;
		 	
			 DocumentLoader doc = ((Shape)m_pComp).marker.getDocumentLoader() ;
			 PageHolder page = doc.getViewListener().viewer.getCurrentView() ;	
			 
			if ( page != null )
			{
				BaseShape next = page.findInput((Shape)m_pComp, false, iWindow, false) ;
				if ( next != null )
					return next.getScriptObject(true) ;
			}
		 
			return null ;	 
	 }
	 
	 public boolean jsFunction_IsMultiScreenEnable(Object extra)
	 {
		 if ( m_pComp == null ) return false ;
	 	 
		 int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra) ;
		 // mainscreen is computed before the visibility tests and later decides which screen bits
		 // count.
		 boolean mainscreen = ((Shape)m_pComp).marker.isIndexEnabled(iWindow) ;
	 	 
		 if ( ((Shape)m_pComp).isVisible(iWindow) == false )
			 return false ;
	 	 
		 if ( ! ((BaseShape)m_pComp).isEnable() ) return false ;
	 	 
		 int mask = 0 ;
		 // For shape type 52 the flags come from the owning page component, which must also be
		 // visible on screen; if it has none, mask stays 0.
		 if ( ((Shape)m_pComp).getShapeType() == 52 )
		 {
			 PageComponent inf = ((ChildComponent)m_pComp).getPageComponent() ;
			 if ( inf != null )
			 {
				 if ( inf.isVisibleOnScreen() == false )
					 return false ;
				 
				 mask = inf.getMultiscreenFlags() ;
			 }
		 }
		 else
		 {
			mask = ((Shape)m_pComp).getMultiscreenFlags() ;
		 }
	 	 
		 
		// Bit 0x1000, which SetMultiscreenEnableType writes for "None", disables the component on
		// every screen.
		if( ( mask & 0x1000 ) != 0 )
			return false;
		
		// When the focus window's index is enabled and the settings are not locked, the answer is
		// simply whether this call's window is enabled, and the remaining bits are ignored.
		if(((Shape)m_pComp).marker.isIndexEnabled(((Shape)m_pComp).marker.getFocusIndex()) && ((Shape)m_pComp).marker.settings.locked == false)
	 		return mainscreen;
			
		// 0xf0f covers bits 0x1 to 0x8 and 0x100 to 0x800, but not 0x10 or 0x20. With mask 0x2 on
		// the main screen the test passes, but neither 0x1 nor 0x100 is set, so the result is
		// false. A mask with none of these bits falls through to true.
		if ( ( mask & 0xf0f  ) != 0 )
		{
			if ( mainscreen )
			{
				return (( mask & 1 ) != 0 || ( mask & 0x100 ) != 0 ) ;        
			}
			else
				return ( (( mask & 2 ) != 0  || ( mask & 0x200 ) != 0)  ) ;        		
		}
	 
		 return true ;
	 }
	 
	 public void jsFunction_SetCustomUI(String customUI)
	 {
		 if ( m_pComp == null ) return ;
	 	 
		 customUI = OZ.normalize(customUI) ;
		 // Only shape type 54 takes a custom UI; for other types the normalized string is
		 // discarded.
		 switch ( ((Shape)m_pComp).getShapeType() )
		 {
		 	case 54:
				((BaseShape)m_pComp).setCustomUi(customUI) ;
				((Shape)m_pComp).refresh(true) ;		 		
		 		break ;
		 }
	 }
	 
	 
	 
	 public boolean jsFunction_IsEnableByParticipant(String role) 
	 {
		 if ( (Shape)m_pComp == null ) return false ;
		 
		 role = OZ.normalize(role) ;
		 int iRole = 0 ;
		 // A blank role maps to index 0. A non-blank role that resolveParticipant maps to 0 is unknown
		 // and ends the call.
		 if ( !OZ.isBlank(role) )
		 {
			 iRole = ((Shape)m_pComp).marker.resolveParticipant(role) ;
			 if ( iRole == 0 )
			 { return false ; }
		 }
	 
		 // A blank role passes index 0 through to the component's own check.
		 return ((BaseShape)m_pComp).isEnabledByParticipant(iRole) ;
	 }
	 
	 
	 public void jsFunction_SetEnableByParticipant(String role, boolean enable) 
	 {
		 if ( (Shape)m_pComp == null ) return ;
		 	 
		 ((Shape)m_pComp).marker.checkModifiable(768) ;
		 
		 role = OZ.normalize(role) ;
		 int iRole = 0 ;
		 
		 if ( !OZ.isBlank(role) )
		 {
			 iRole = ((Shape)m_pComp).marker.resolveParticipant(role) ;
			 if ( iRole == 0 )
			 { return ; }
		 }
	 
		 // The refresh runs only when setEnabledByParticipant reports true.
		 if ( ((BaseShape)m_pComp).setEnabledByParticipant(iRole, enable) )
		 {
			 ((BaseShape)m_pComp).refresh(true, 50397200) ;			 
		 }
		 
		 return ;
	 }
	 
	 
	 public boolean jsFunction_IsRequiredByParticipant(String role) 
	 {
		 if ( (Shape)m_pComp == null ) return false ;
		 
		 role = OZ.normalize(role) ;
		 int iRole = 0 ;
		 if ( !OZ.isBlank(role) )
		 {
			 iRole = ((Shape)m_pComp).marker.resolveParticipant(role) ;
			 if ( iRole == 0 )
			 { return false ; }
		 }
	 
		 return ((BaseShape)m_pComp).isRequiredByParticipant(iRole) ;
	 }
	 
	 
	 /**
	  * Unlike SetEnableByParticipant, this setter makes no modifiability check before the write.
	  */
	 public void jsFunction_SetRequiredByParticipant(String role, boolean required) 
	 {
		 if ( (Shape)m_pComp == null ) return ;
	 	 
		 
		 role = OZ.normalize(role) ;
		 int iRole = 0 ;
		 if ( !OZ.isBlank(role) )
		 {
			 iRole = ((Shape)m_pComp).marker.resolveParticipant(role) ;
			 if ( iRole == 0 )
			 { return ; }
		 }
	 	 
		 if ( ((BaseShape)m_pComp).setRequiredByParticipant(iRole, required) )
		 {
			 ((BaseShape)m_pComp).refresh(true, 50397200) ;			 
		 }
		 
		 return ;		 
	 }
	 
	 
	 public String jsFunction_GetExecutionType(Object extra)
	 {
		 if ( (Shape)m_pComp == null )
			 return "" ;
	
		 int executionType = -1 ;
	
		 // Only shape types 53 and 87 have an execution type. Whether the resolved window index is
		 // enabled chooses between the main and sub value, and a stored value outside 0 to 4
		 // breaks out and returns an empty string.
		 switch ( ((Shape)m_pComp).getShapeType() )
		 {
		 	case 53:
		 	case 87:
		 			int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra) ;
		 			boolean mainscreen = ((Shape)m_pComp).marker.isIndexEnabled(iWindow) ;
		 			if ( mainscreen )
		 				executionType = ((BaseShape)m_pComp).getMainExecutionType() ;
		 			else
		 				executionType = ((BaseShape)m_pComp).getSubExecutionType() ;
				 
		 			switch ( executionType )
		 			{
		 			case 0:
		 				return "Default";
		 			case 3:
		 				return "Direct";
		 			case 1:
		 				return "Dialog";
		 			case 2:
		 				return "Dialog_At_Prev_Next";
		 			case 4:
		 				return "Ensurevisible_At_Prev_Next";
		 			}
		 			break ;
		 }
		 
		 return "" ;
	
	 }
	

	 public void jsFunction_SetExecutionType(String execType, Object extra)
	 {
		 if ( (Shape)m_pComp == null ) return ;
	 	 
		 ((Shape)m_pComp).marker.checkModifiable(4154) ;
	
		 switch ( ((Shape)m_pComp).getShapeType() )
		 {
		 	case 53:
		 	case 87:
	
		 			int iWindow = ((Shape)m_pComp).marker.resolveIndex(extra) ;
		 			boolean mainscreen = ((Shape)m_pComp).marker.isIndexEnabled(iWindow) ;
		 			int executionType = -1 ;
		 			// execType is compared without OZ.normalize, unlike the strings in the other
		 			// setters here.
		 			if( OZ.compare(execType, "Default")  == 0 ) executionType = 0 ;
		 			else
		 			if( OZ.compare(execType, "Dialog")  == 0 ) executionType = 1 ;
		 			else
		 			if( OZ.compare(execType, "Dialog_At_Prev_Next")  == 0 ) executionType = 2 ;
		 			else
		 			if( OZ.compare(execType, "Direct")  == 0 ) executionType = 3 ;
		 			else
		 			if( OZ.compare(execType, "Ensurevisible_At_Prev_Next")  == 0 ) executionType = 4 ;
		 			
		 			// Only values of 0 and above are written, so an unrecognized name changes
		 			// nothing.
		 			if ( executionType >= 0 )
		 			{
		 				if ( mainscreen )
		 					((BaseShape)m_pComp).setMainExecutionType( executionType ) ;
		 				else
		 					((BaseShape)m_pComp).setSubExecutionType( executionType ) ;
		 				
		 				((Shape)m_pComp).refresh(false) ;	
		 			}
	
		 			break ;	 	 
		 }
	
	 }
	 
	 /**
	  * Runs only the null, modifiability and form-mode checks, with the same code 33148032 that
	  * KillGuideFocus uses.
	  */
	 public void jsFunction_SetGuideFocus(boolean prev) 
	  {
		 if ( (Shape)m_pComp == null ) return ;	 
		 ((Shape)m_pComp).marker.checkModifiable(33148032) ;
		 
		 if ( ! Environment.s_beForm )
			 return ;
		 
		 
		 
	  }
	 
	 public void jsFunction_KillGuideFocus(boolean prev) 
	 {
		if ( (Shape)m_pComp == null ) return ;	 
		 ((Shape)m_pComp).marker.checkModifiable(33148032) ;
		 
		 if ( ! Environment.s_beForm )
			 return ;

	 }
}
