package oz.client.shape.cmd;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import oz.IntHolder;
import oz.OZ;
import oz.ObjectList;
import oz.DebugLog;
import oz.DateHolder;
import oz.util.StringSplitter;
import oz.base.json.JsonValue;
import oz.script.core.ObjectContext;
import oz.core.eval.DataAccessException;
import oz.core.eval.Aggregator;
import oz.cframework.cp.io.Environment;
import oz.client.properties.ChangeTracker;
import oz.client.properties.PageEventRegistry;
import oz.client.data.DataSetRowException;
import oz.client.data.DataSet;
import oz.client.data.FieldNotFoundException;
import oz.client.data.DataSetLocator;
import oz.client.data.DataSetCursorGuard;
import oz.client.data.DataSetMark;
import oz.client.data.DataTable;
import oz.client.BorderThickness;
import oz.client.BorderRadius;
import oz.client.shape.Marker;
import oz.client.shape.ComponentTypes;
import oz.client.shape.PageComponent;
import oz.client.shape.HitResult;
import oz.client.shape.Shape;
import oz.client.shape.BandComponent;
import oz.client.shape.ChildComponent;
import oz.client.shape.GroupComponent;
import oz.client.shape.Page;
import oz.client.shape.ExpanderComponent;
import core.error.DataSetIndexException;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Script command object wrapping the Shape held in m_pComp. Methods prefixed jsFunction_ follow
 * Rhino's naming for script-visible functions. When m_pComp is null, most methods return "", 0,
 * false or null, and each incoming string passes through OZ.normalize first.
 */
public class OZCCompCmd extends OZCmd {

	private static final long serialVersionUID = 1754838244000216223L;
	public static final String OZRECT = "Rectangle";
	public static final String OZLINE = "Line";
	public static final String OZCIRCLE = "Circle";
	public static final String OZARROW = "Arrow";
	public static final String OZLABEL = "Label";
	public static final String OZHTML = "Html";
	public static final String OZIMAGE = "Image";
	public static final String OZBARCODE = "Barcode";
	public static final String OZPDF417 = "Pdf417";
	public static final String OZQRBARCODE = "QRBarcode";
	public static final String OZBUTTON = "Button";
	public static final String OZCHECKBOX = "CheckBox";
	public static final String OZLISTBOX = "ComboBox";
	public static final String OZRADIOBUTTON = "RadioButton";
	public static final String OZTEXTBOX = "TextBox";
	public static final String OZCHART = "Chart";
	public static final String OZTOGGLEBUTTON = "ToggleButton";

	public OZCCompCmd() {}
	public OZCCompCmd( Object pComp ){
		super(pComp);
	}

	public String jsFunction_GetName() {
		if (this.m_pComp == null)
			return "";
		return ((Shape) this.m_pComp).getName();
	}

	/**
	 * Left 값을 설정한다.
	 * 
	 * @method SetLeft
	 * @param {float} dblLeft - left 값 
	 */	 
	public void jsFunction_SetLeft( double dblLeft ){
		if (this.m_pComp == null)
			return;
		((Shape)this.m_pComp).marker.checkModifiable(768);
		// The script value goes through marker.fromUserUnit before it is stored. GetLeft applies marker.toUserUnit to the stored
		// value, so values round-trip through the pair.
		double angle = ((Shape)this.m_pComp).marker.fromUserUnit(dblLeft);
		((Shape)this.m_pComp).setX(angle);
		((Shape)this.m_pComp).refresh(true, 61440);
	} 

	/**
	 * @method GetLeft
	 * @return {float} left 값을 반환한다.
	 */
	public double jsFunction_GetLeft(){
		if (this.m_pComp == null)
			return 0.D;
		return ((Shape)this.m_pComp).marker.toUserUnit(((Shape)this.m_pComp).getX());
	}

	/**
	 * Top 값을 설정한다.
	 * 
	 * @method SetTop
	 * @param {float} dblTop - Top 값 
	 */	 
	public void jsFunction_SetTop( double dblTop ){
		if (this.m_pComp == null)
			return;
		((Shape)this.m_pComp).marker.checkModifiable(768);
		double size = ((Shape)this.m_pComp).marker.fromUserUnit(dblTop);
		((Shape)this.m_pComp).setY(size);
		((Shape)this.m_pComp).refresh(true, 61440);
	} 

	/**
	 * @method GetTop
	 * @return {float} Top 값을 반환한다.	 
	 */
	public double jsFunction_GetTop(){
		if (this.m_pComp == null)
			return 0.D;
		return ((Shape)this.m_pComp).marker.toUserUnit(((Shape)this.m_pComp).getY());
	}

	/**
	 * 현재의 컴포넌트를 설정한 Width로 변경한다. 음수는 0으로 설정된다.
	 * 
	 * @method SetWidth
	 * @param {float} dblWidth - 설정할 Width 값
	 */
	public void jsFunction_SetWidth( double dblWidth ){
		if (this.m_pComp == null)
			return;
		((Shape)this.m_pComp).marker.checkModifiable(768);
		double width = ((Shape)this.m_pComp).marker.fromUserUnit( dblWidth );
		// The clamp applies after fromUserUnit conversion, so a negative script value stores 0. Left and
		// Top are not clamped, and negative positions are kept.
		if ( width < 0. ) width = 0;
		((Shape)this.m_pComp).setWidth(width);
		((Shape)this.m_pComp).invalidateLayout(61440);
		((Shape)this.m_pComp).refresh(true, 61440);
	} 

	/**
	 * @method GetWidth
	 * @return {float} Width 값을 반환한다.
	 */	 
	public double jsFunction_GetWidth(){
		if (this.m_pComp == null)
			return 0.D;
		return ((Shape)this.m_pComp).marker.toUserUnit(((Shape)this.m_pComp).getWidth());
	}

	/**
	 * 현재의 컴포넌트를 설정한 Height로 변경한다. 음수는 0으로 설정된다.
	 * 
	 * @method SetHeight
	 * @param {float} dblHeight - 설정할 Height 값
	 */
	public void jsFunction_SetHeight( double dblHeight ){
		if (this.m_pComp == null)
			return;
		((Shape)this.m_pComp).marker.checkModifiable(768);
		double height = ((Shape)this.m_pComp).marker.fromUserUnit( dblHeight );
		if ( height < 0. ) height = 0;
		((Shape)this.m_pComp).setHeight(height);
		((Shape)this.m_pComp).invalidateLayout(61440);
		((Shape)this.m_pComp).refresh(true, 61440);		
	}

	/**
	 * @method GetHeight
	 * @return {float} Height 값을 반환한다.	 
	 */
	public double jsFunction_GetHeight() {
		if (this.m_pComp == null)
			return 0.D;
		return ((Shape)this.m_pComp).marker.toUserUnit(((Shape)this.m_pComp).getHeight());
	}

	/**
	 * 현재 컴포넌트부터 부모 방향으로 올라가며 이름이 같은 컴포넌트를 찾아서 반환한다.<br/>
	 * Group 컴포넌트를 만나면 그 내부에서도 찾는다.<br/>
	 * 
	 * @method GetComponentByName
	 * @param {string} strName -  컴포넌트 명
	 * @return {OZCCompCmd} 컴포넌트 커맨드 인스턴스
	 */
	public Scriptable jsFunction_GetComponentByName(String strName)
	{
		if( ((Shape)this.m_pComp)==null )
			return null;
		strName = OZ.normalize( strName );
		((Shape)this.m_pComp).marker.checkModifiable( 33554458 );
		
		// Climbs from this shape toward the root. At each level the shape's own name is checked
		// first, then the inside of a group. The nearest match wins, and the result is null when
		// nothing matches.
		Shape pFound = null;
		Shape pCur = (Shape)this.m_pComp;
		while( pCur != null )
		{
			if( pCur.getName().equals( strName ) == true )
				return pCur.getScriptObject(true);
			if( pCur instanceof GroupComponent )
			{
				pFound = ((GroupComponent)pCur).findComponent( strName );
				if( pFound != null )
					break;
			}
			pCur = pCur.getParent();
		}
		if( pFound != null )
			return pFound.getScriptObject(true);
		else
			return null;
	}

	/**
	 * 컴포넌트가 속한 리포트 템플릿의 커맨드 객체를 반환한다.<br/>
	 * 
	 * @method GetReportTemplate
	 * @return {OZCTemplateCmd} 리포트 템플릿 커맨드 인스턴스
	 */
	public Scriptable jsFunction_GetReportTemplate()
	{
		if ( this.m_pComp != null && ((Shape)this.m_pComp).marker != null )
			return ((Shape)this.m_pComp).marker.getScriptObject(true);
		return null;
	}

	/**
	 * 컴포넌트가 속한 리포트의 커맨드 객체를 반환한다.<br/>
	 * 
	 * @method GetReport
	 * @return {OZCReportCmd} 리포트 커맨드 인스턴스
	 */
	public Scriptable jsFunction_GetReport()
	{
		if ( this.m_pComp != null && ((Shape)this.m_pComp).report != null )
		{
			((Shape)this.m_pComp).marker.checkModifiable( 33554458 );
			return ((Shape)this.m_pComp).report.getScriptObject(true);
		}
		return null;
	}

	/**
	 * 현재 속해있는 부모 컴포넌트의 커맨드 객체를 반환한다.<br/>
	 * 
	 * @method GetParent
	 * @return {OZCCompCmd} 부모 컴포넌트 커맨드 인스턴스
	 */	 
	public Scriptable jsFunction_GetParent(){
		if ( this.m_pComp == null || ((Shape)this.m_pComp).getParent() == null )
			return null;
		((Shape)this.m_pComp).marker.checkModifiable( 33554458 );
		return ((Shape)this.m_pComp).getParent().getScriptObject(true);
	}

	/**
	 * 현재 컴포넌트부터 부모 방향으로 올라가며 처음 만나는 Band 또는 Expander 컴포넌트를 반환한다.<br/>
	 * Page 컴포넌트에 이르면 찾기를 멈춘다.<br/>
	 * 
	 * @method GetBand
	 * @return {OZCCompCmd} Band 컴포넌트 커맨트 인스턴스 (Band, Expander 컴포넌트)
	 */	 
	public Scriptable jsFunction_GetBand(){
		if ( this.m_pComp == null )
			return null;
		((Shape)this.m_pComp).marker.checkModifiable( 33554458 );
		Shape pCur = (Shape)this.m_pComp;
		// A shape whose getShapeType() is 200 ends the walk without a match, so Band or Expander shapes
		// above it are never returned.
		while ( pCur != null && (pCur.getShapeType()==200) == false ){
			if ( pCur instanceof BandComponent )
				return pCur.getScriptObject(true);
			if ( pCur instanceof ExpanderComponent )
				return pCur.getScriptObject(true);				
			pCur = pCur.owner;
		}
		return null;
	}

	/**
	 * 현재 객체에 링크를 설정한다.
	 * 
	 * @method SetLinkServer
	 * @param {string} strServerIP - 리포팅 서버 IP 주소
	 * @param {int} nServerPort - 리포팅 서버 Port 번호
	 * @param {string} strServerName - 리포팅 서버 명칭
	 */
	public void jsFunction_SetLinkServer( String strServerIP, int nServerPort, String strServerName ) {
		if( ((Shape)this.m_pComp)==null )
			return;
		strServerIP = OZ.normalize(strServerIP);
		strServerName = OZ.normalize(strServerName);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).ensureLink(1).setServer(strServerIP, nServerPort, strServerName);
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 현재 객체에 링크를 설정한다.
	 * 
	 * @method SetLinkServlet
	 * @param {string} strServletURL - 서블릿 호출 URL
	 * @param {string} strWindowOption - 윈도우 옵션<br/>
	 */
	public void jsFunction_SetLinkServlet( String strServletURL, String strWindowOption ) {
		if( ((Shape)this.m_pComp)==null )
			return;
		strServletURL = OZ.normalize(strServletURL);
		strWindowOption = OZ.normalize(strWindowOption);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).ensureLink(1).setServlet(strServletURL, strWindowOption);
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 현재 객체에 링크를 설정한다.
	 * 
	 * @method SetLinkParam
	 * @param {string} strParamName - 링크 서블릿 인자 이름
	 * @param {string} strParamValue - 링크 서블릿 인자 값
	 */
	public void jsFunction_SetLinkParam( String strParamName, String strParamValue ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strParamName = OZ.normalize(strParamName);
		strParamValue = OZ.normalize(strParamValue);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		// These setters only add to the link returned by getLink(). When there is none, nothing is
		// stored and refresh() is not called.
		HitResult pHit = ((Shape)this.m_pComp).getLink();
		if ( pHit == null )
			return;
		pHit.addParam(strParamName, strParamValue);
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 현재 객체에 링크를 설정한다.
	 * 
	 * @method SetLinkOption
	 * @param {string} strOptionName - 링크 서블릿 옵션 이름
	 * @param {string} strOptionValue - 링크 서블릿 옵션 값
	 */
	public void jsFunction_SetLinkOption( String strOptionName, String strOptionValue ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strOptionName = OZ.normalize(strOptionName);
		strOptionValue = OZ.normalize(strOptionValue);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		HitResult pHit = ((Shape)this.m_pComp).getLink();
		if ( pHit == null )
			return;
		pHit.addOption(strOptionName, strOptionValue);
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 컴포넌트에  URL 링크를 설정한다.
	 * 
	 * @method SetLinkURL
	 * @param {string} strURL - 연결할 URL
	 * @param {string} strWindowOption - 사용자 옵션 설정
	 */
	public void jsFunction_SetLinkURL( String strURL, String strWindowOption ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strURL = OZ.normalize(strURL);
		strWindowOption = OZ.normalize(strWindowOption);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).ensureLink(17).setUrl(strURL, strWindowOption);
		((Shape)this.m_pComp).refresh(false);
	}
	
	/**
	 * 컴포넌트에  폼 정보와 함께 URL 링크를 설정한다.
	 * 
	 * @method SetLinkPostURL
	 * @param {string} strURL - 연결할 URL
	 * @param {string} strWindowOption - 사용자 옵션 설정
	 * @param {string} FormId - 폼 아이디
	 */
	public void jsFunction_SetLinkPostURL( String strURL, String strWindowOption, String FormId ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strURL = OZ.normalize(strURL);
		strWindowOption = OZ.normalize(strWindowOption);
		FormId = OZ.normalize(FormId);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).ensureLink(18).setPostUrl(strURL, strWindowOption, FormId);
		((Shape)this.m_pComp).refresh(false);
	}	

	/**
	 * 컴포넌트에  ToC 링크 설정한다.
	 * 
	 * @method SetLinkToc
	 * @param {string} strText - ToC에 설정할 Text
	 */
	public void jsFunction_SetLinkToc( String strText ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strText = OZ.normalize(strText);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).ensureLink( 33 ).setTocText( strText );
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 컴포넌트에  리포지터리 링크를 설정한다.
	 * 
	 * @method SetLinkRepository
	 * @param {string} strName - 연결할 리포지터리 아이템 이름
	 * @param {string} strOption - 옵션
	 */
	public void jsFunction_SetLinkRepository( String strName, String strOption ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strName = OZ.normalize(strName);
		strOption = OZ.normalize(strOption);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).ensureLink( 129 ).setRepository( strName, strOption );
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 컴포넌트에 실행 링크를 설정한다.<br/>
	 *  
	 * @method SetLinkExecute
	 * @param {string} strExecuteFile - 실행할 파일의 이름
	 * @param {string} strExecuteOption - 실행할 파일의 옵션
	 */
	public void jsFunction_SetLinkExecute( String strExecuteFile, String strExecuteOption ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strExecuteFile = OZ.normalize(strExecuteFile);
		strExecuteOption = OZ.normalize(strExecuteOption);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).ensureLink(65).setExecute(strExecuteFile, strExecuteOption);
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 컴포넌트에 이벤트 링크를 설정한다.<br/>
	 * 
	 * @method SetLinkEvent
	 * @param {string} strEventName - 이벤트 명
	 * @param {string} strKeyName - 링크에 전달할 키 명칭
	 * @param {string} strEventOption - "Left, Right" 좌/우 모두 설정시 Left, Right 모두입력<br/>  
	 * 								좌측이벤트만 실행 시 "Left", 우측은 "Right" (기본값 "Left")
	 * @param {bool} bEnable - 이벤트 활성화 여부 (기본값 false)
	 */
	public void jsFunction_SetLinkEvent( String strEventName, String strKeyName, 
			Object strEventOption, Object bEnable ) {
		if ( ((Shape)this.m_pComp)==null )
			return;
		strEventName = OZ.normalize(strEventName);
		strKeyName = OZ.normalize(strKeyName);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		boolean state = OZ.asBoolean(null, bEnable, false);
		String eventOption = OZ.asString(null, strEventOption, "Left");
		int nButtonOption = 0;
		
		// Each comma-separated token passes through OZ.trim and sets bit 1 for Left and bit 2 for
		// Right. Unknown tokens are ignored. For example, "Left, Right" gives 3 and "Center" alone
		// gives 0. An absent option means "Left".
		String strToken[] = StringSplitter.split( ",", eventOption );
		for (int i=0; i<strToken.length; i++ ) {
			eventOption = OZ.trim(strToken[i]);
			if (OZ.compare(eventOption, "Left") == 0)
				nButtonOption |= 1;
			else if (OZ.compare(eventOption, "Right") == 0 )
				nButtonOption |= 2;
		}
	
		((Shape)this.m_pComp).ensureLink(97).setEvent(strEventName, strKeyName,
				nButtonOption, state);
		((Shape)this.m_pComp).refresh(false);
	}

	/**
	 * 컴포넌트 링크에 브라우저 옵션을 설정한다.<br/>
	 * 
	 * @method SetBrowserOption
	 * @param {string} strOptionName	- 옵션 이름
	 * @param {string} strOptionValue	- 옵션 값
	 */
	public void jsFunction_SetBrowserOption( String strOptionName, String strOptionValue ){
		if ( ((Shape)this.m_pComp)==null )
			return;
		strOptionName = OZ.normalize(strOptionName);
		strOptionValue = OZ.normalize(strOptionValue);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		HitResult pHit = ((Shape)this.m_pComp).getLink();
		if ( pHit == null )
			return;
		pHit.addBrowserOption(strOptionName, strOptionValue);
		((Shape)this.m_pComp).refresh(false);			
	}

	/**
	 * 데이터 셋의 정해진 필드의 현재 값을 반환한다.<br/>
	 * 
	 * @method GetDataSetValue
	 * @param {string} strField - 데이터 셋 및 Form Parameter 명이나 Form Parameter 값이 들어있는 '구분자'를 포함한 문자열 입력<br/>
							사용예) DatasetName.ColumnName, OZFormParam._ParamName, ParamName.OZParam <br/>
							사용예) #OZFormParam._ParamName(#은 구분자) <br/>
							사용예) #OZParameter.ParamName<br/>		
	 * @param {int} nRow - 데이터 셋의 해당 row 값을 강제로 입력 (기본값 -1)<br/>
							입력 값이 -1 인 경우 이미 설정되어 있는 row 값을 사용한다.<br/>
	 * @param {bool} bCurRec - 현재 레코드 기준으로 값을 가져올지 여부 (기본값 false)<br/>
	 * @return {variable} 	데이터 셋의 Variable 반환 
	 */	
	public Object jsFunction_GetDataSetValue( String strField, Object nRow, Object bCurRec ){
		// These data-set wrappers use m_pComp without a null check, so they need a bound
		// component. nRow defaults to -1, which means the already set row.
		strField = OZ.normalize(strField);
		int row = OZ.asInt(null, nRow, -1);
		boolean currentRecord = OZ.asBoolean(null, bCurRec, false);
		return GetDataSetValue_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, row, currentRecord, -1 );
	} 	

	public double jsFunction_GetDataSetSUM( String strField, Object strDistinctField, Object strConditionField ){
		strField = OZ.normalize(strField);
		return GetDataSetSUM_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, strDistinctField, strConditionField );
	}
	
	public double jsFunction_GetDataSetAVG( String strField, Object strDistinctField, Object strConditionField ){
		strField = OZ.normalize(strField);
		return GetDataSetAVG_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, strDistinctField, strConditionField );
	} 
	
	public double jsFunction_GetDataSetMAX( String strField, Object strDistinctField, Object strConditionField ){
		strField = OZ.normalize(strField);
		return GetDataSetMAX_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, strDistinctField, strConditionField );
	} 
	
	public double jsFunction_GetDataSetMIN( String strField, Object strDistinctField, Object strConditionField ){
		strField = OZ.normalize(strField);
		return GetDataSetMIN_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, strDistinctField, strConditionField );
	} 

	public int jsFunction_GetDataSetFREQ( String strField, Object varValue, Object strDistinctField, Object strConditionField ){
		strField = OZ.normalize(strField);
		// 정수 값의 Double은 Integer로 바꾸어 비교한다.
		if ( varValue instanceof Double && (Double)varValue == Math.floor( (Double)varValue ) ) 
				varValue = (int) (double)(Double) varValue;
		// Because of the conversion above, 3.0 arrives as Integer 3 while 3.5 and NaN stay
		// Doubles. An infinite or out-of-range whole number is clamped by the int cast to
		// Integer.MAX_VALUE or MIN_VALUE.
		return GetDataSetFREQ_s(strField, varValue,  (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, strDistinctField, strConditionField );		
	} 

	public double jsFunction_GetDataSetCNT( Object strField, Object strDistinctField, Object strConditionField ){
		if ( strField == null )
		{
			strField = "";
		}
		return GetDataSetCNT_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, strDistinctField, strConditionField  );
	} 

	public int jsFunction_GetDataSetRowCount( Object strField ){
		return GetDataSetRowCount_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker );
	} 

	public int jsFunction_GetDataSetRowIndex( Object strField ){
		return GetDataSetRowIndex_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker );
	}	

	static public Object GetDataSetValue_s( String strField, Shape This, Marker ozContext, int nRow, Boolean bCurRec, int nColumnIndex )
	{
		// strField : DataSetName.ColumnName, OZFormParam._ParamName(#ParamName.OZFormParam), ParamName.OZParameter 의 형태			
		DataSet locator = null;

		IntHolder pOzDSSource = new IntHolder(0);
		DateHolder varValue = new DateHolder(strField);

		DateHolder strColumn = new DateHolder("");
		DateHolder strBaseDS = new DateHolder("");
		OZ.makePath(varValue, strColumn);
		// When the part left in varValue is OZInputJSON, the parts shift one place. The text in
		// strColumn becomes the key in strBaseDS, strColumn becomes OZInputJSON, and varValue is
		// emptied. This steers the lookup into the JSON branch below.
		if (OZ.compare((String)varValue.value, "OZInputJSON") == 0) {
			strBaseDS.value = strColumn.value;
			strColumn.value = varValue.value;
			varValue.value = "";
		} else {
			OZ.makePath(strColumn, strBaseDS);
			// When the second split leaves strColumn empty, the single name moves from varValue
			// into strColumn. A one-part name is then treated as a column or source name with no
			// data set part.
			if(((String)strColumn.value).length() == 0) {
				strColumn.value = varValue.value;
				varValue.value = "";
			}
		}
		if ( ozContext != null )
		{
			// OZFormParam, OZSystem and OZResource names with no data set part are resolved
			// straight from the context rather than through DataSetLocator.
			if ( ((String)varValue.value).length() == 0 && ( OZ.compare((String)strColumn.value, "OZFormParam") == 0 
					|| OZ.compare((String)strColumn.value, "OZSystem") == 0 
					|| OZ.compare((String)strColumn.value, "OZResource") == 0 ))
			{
				locator = ozContext.findDataSet("", (String)strColumn.value);
			}
			else if ( OZ.isEmpty((String)varValue.value ) && OZ.compare((String)strColumn.value, "OZEFormData") == 0 )
			{
				return ozContext.getDocumentLoader().getFormValue( ozContext, (String)strBaseDS.value );
			}
			else if ( OZ.isEmpty((String)varValue.value ) && OZ.compare((String)strColumn.value, "OZInputJSON") == 0 )
			{
				// The JSON value type decides the result. Type 3 returns the text, type 5 returns
				// true only when the text compares equal to "true", type 4 goes through OZ.parseNumber, and
				// type 1 returns its JSON text. Any other type, or no value, returns null.
				JsonValue pValue = ozContext.getDocumentLoader().findJsonValue(ozContext, (String)strBaseDS.value);
				if(pValue == null) {
					return null;
				}
				else if(pValue.getType() == 3) {
					return pValue.asString();
				}
				else if(pValue.getType() == 5) {
					if(OZ.compare(pValue.asString(), "true") == 0)
						return true;
					else
						return false;
				}
				else if(pValue.getType() == 4) {
					return OZ.parseNumber(pValue.asString());
				}
				else if(pValue.getType() == 1) {
					return pValue.toJson();
				}
				return null;
			}
			else if ( OZ.compare((String)strColumn.value, "OZParam") != 0 )
			{
				// OZParam names are located without a source shape (null, 0). All other names pass
				// This.resolveTable() and its source index, and also call ozContext.checkModifiable first.
				ozContext.checkModifiable(33554450);
				IntHolder nOzDsSource2 = new IntHolder(0);
				locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varValue.value, (String)strColumn.value, (String)strBaseDS.value, pOzDSSource );
			}
			else
			{
				locator = DataSetLocator.locate( ozContext, null, 0, This, (String)varValue.value, (String)strColumn.value, (String)strBaseDS.value, pOzDSSource );
			}

			if ( locator == null )
				return null;

			try
			{
				// Probes that the field exists before any row is moved. A missing field or any
				// other failure returns null, so a lookup error cannot be told apart from a null
				// value.
				locator.getColumnIndex( locator.getFieldIndex( (String)strBaseDS.value ) );
			}
			catch(FieldNotFoundException sle)
			{
				return null;
			}
			catch(Throwable t)
			{
				return null;
			}
		}
		if ( locator == null )
		{
			if ( ozContext != null )
				ozContext.checkModifiable(33554434);
			return null;
		}
		
		// bCurRec is a Boolean compared with true, so it is unboxed and must not be null. When it
		// is true, the source index is replaced by locator.getCurrentSource().
		if ( bCurRec == true )
		{
			pOzDSSource.value = locator.getCurrentSource( pOzDSSource.value );
		}
		// A column index stands in for the row only when no explicit row was given and the current
		// record is not requested. For example, nRow -1 with nColumnIndex 2 reads row 2.
		if ( nColumnIndex > -1 && nRow < 0 && bCurRec == false )
		{
			nRow = nColumnIndex;
		}
		// A copy laid out from a band over this data set reads the row it was laid out on.
		if ( nRow < 0 && bCurRec == false && locator == This.layoutData )
			nRow = This.layoutRows[2];
		if ( nRow > -1 )
		{
			try
			{
				// A negative source index is clamped to 0 before use, and a table for which getStatus() is
				// negative is first set up with load(source, 0, 0).
				if ( pOzDSSource.value < 0 )
				{
					pOzDSSource.value = 0;
				}
				if ( ((DataTable)locator).getStatus( pOzDSSource.value ) < 0 )
					((DataTable)locator).load( pOzDSSource.value, 0, 0);
				if ( locator.isValidRow( pOzDSSource.value, nRow ) )
				{
					// The cursor position is saved before moveTo() moves it to nRow and restored in
					// finally, so the read leaves the data set where it was even if it throws. A
					// row rejected by isValidRow() returns null without moving.
					DataSetMark ozDSMark = new DataSetMark( locator, pOzDSSource.value );
					try 
					{
						locator.moveTo( pOzDSSource.value, nRow, true );
						return DataSetLocator.toScriptValue( 
								DataSetLocator.readValue( null, 
										This.getName(), (String)strBaseDS.value, locator, 
										pOzDSSource.value, 
										locator.getColumnIndex(locator.getFieldIndex( (String)strBaseDS.value )) , 0, 0));
					}
					finally 
					{
						ozDSMark.restore();
					}
				}
				else
				{
					return null;
				}
			}
			catch (DataAccessException dae)
			{
				return null;
			}
			catch(Throwable t)
			{
				return null;
			}
		}
		else
		{
			Object oRet = null;
			try
			{
				// With no row given, the value is read at the source index as it stands, and any
				// failure returns null.
				oRet = DataSetLocator.toScriptValue( 
						DataSetLocator.readValue( null, 
								This.getName(), (String)strBaseDS.value, locator, 
								pOzDSSource.value,
								locator.getColumnIndex(locator.getFieldIndex( (String)strBaseDS.value )) , 0, 0));
				return oRet;
			}
			catch (DataAccessException dae)
			{
				return null;
			}
			catch(Throwable t)
			{
				return null;
			}
		}
	}	

	static public double GetDataSetSUM_s( String strField, Shape This, Marker ozContext, Object strDistinctField, Object strConditionField )
	{
		DateHolder varField = new DateHolder(strField);
		DateHolder strColumn = new DateHolder("");
		DateHolder strBaseDS = new DateHolder("");
		OZ.makePath(varField, strColumn);
		if (OZ.compare((String)varField.value, "OZInputJSON") == 0) {
			strBaseDS.value = strColumn.value;
			strColumn.value = varField.value;
			varField.value = "";
		} else {
			OZ.makePath(strColumn, strBaseDS);
			if(((String)strColumn.value).length() == 0) {
				strColumn.value = varField.value;
				varField.value = "";
			}
		}
		if ( ozContext != null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, (String)strBaseDS.value, nCurRow );

			// A missing data set is only logged here. Execution continues with a null locator, and
			// the failure then surfaces in the try blocks below.
			if ( locator == null )
			{
				OZ.reportError(1003, "data set not found" + strField) ;
			}
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;

			// -1 means no distinct field, and an empty or absent name keeps it. An unknown name is
			// logged and also leaves -1, so the aggregate runs without that filter.
			int nDistinctFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strDistinctField, "");
				if (strField2.length() > 0 ) {
					nDistinctFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			}

			int nConditionFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strConditionField, "");		
				if (strField2.length() > 0 ) {
					nConditionFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			}

			Aggregator aggregator = new Aggregator( ozContext, This );

			// The walk goes up the owners (as GetBand) to the nearest Band or Expander and gives it
			// to the aggregator as its group. It stops unmatched at a shape whose getShapeType() is
			// 200, in which case the aggregate runs over all rows.
			Shape temp = This;
			while ( temp != null && (temp.getShapeType()==200) == false )
			{
				if ( temp instanceof BandComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				if ( temp instanceof ExpanderComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				temp = temp.owner;
			}

			int nInputType = -1;
			int nFormulaType = -1;
			try 
			{
				// The first argument is the only thing that differs between the SUM, AVG, MAX and
				// MIN helpers (1, 2, 3, 4). CNT passes 6, and FREQ uses a separate overload.
				return aggregator.compute( 1, (DataTable)locator, nCurRow.value, (String)strBaseDS.value,
						nDistinctFieldIndex, nConditionFieldIndex, true, nInputType, nFormulaType );
			}
			catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "GetDataSetSUM: "+sle.GetErrorMessageSuper());
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetSUM: "+dre.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "GetDataSetSUM: "+t.getMessage());
			}
		}
		// Reached when ozContext is null or after a caught failure, so a failure logs twice and
		// returns 0. The caller cannot tell this from a real zero.
		OZ.reportError(1003, "GetDataSetSUM: unknown error" );
		return 0.D;
	}
	
	static public double GetDataSetAVG_s( String strField, Shape This, Marker ozContext, Object strDistinctField, Object strConditionField )
	{
		DateHolder varField = new DateHolder(strField);
		DateHolder strColumn = new DateHolder("");
		DateHolder strBaseDS = new DateHolder("");
		OZ.makePath(varField, strColumn);
		if (OZ.compare((String)varField.value, "OZInputJSON") == 0) {
			strBaseDS.value = strColumn.value;
			strColumn.value = varField.value;
			varField.value = "";
		} else {
			OZ.makePath(strColumn, strBaseDS);
			if(((String)strColumn.value).length() == 0) {
				strColumn.value = varField.value;
				varField.value = "";
			}
		}
		if ( ozContext != null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, (String)strBaseDS.value, nCurRow );

			if ( locator == null )
			{
				OZ.reportError(1003, "GetDataSetAVG: dataset is not found. : " + strField) ;
			}
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;

			int DistinctFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strDistinctField, "");		
				if (strField2.length() > 0 ) {
					DistinctFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			}

			int ConditionFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strConditionField, "");		
				if (strField2.length() > 0 ) {
					ConditionFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			}

			Aggregator aggregator = new Aggregator( ozContext, This );

			Shape temp = This;
			while ( temp != null && (temp.getShapeType()==200) == false )
			{
				if ( temp instanceof BandComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				if ( temp instanceof ExpanderComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}

				temp = temp.owner;
			}

			int nInputType = -1;
			int nFormulaType = -1;
			try 
			{
				return aggregator.compute( 2, (DataTable)locator, nCurRow.value, (String)strBaseDS.value,
						DistinctFieldIndex, ConditionFieldIndex, true, nInputType, nFormulaType );
			}
			catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "GetDataSetAVG: "+sle.GetErrorMessageSuper());
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetAVG: "+dre.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "GetDataSetAVG: "+t.getMessage());
			}
		}
		OZ.reportError(1003, "GetDataSetAVG: unknown error");
		return 0.D;
	}
	
	static public double GetDataSetMAX_s( String strField, Shape This, Marker ozContext, Object strDistinctField, Object strConditionField )
	{		
		DateHolder varField = new DateHolder(strField);
		DateHolder strColumn = new DateHolder("");
		DateHolder strBaseDS = new DateHolder("");
		OZ.makePath(varField, strColumn);
		if (OZ.compare((String)varField.value, "OZInputJSON") == 0) {
			strBaseDS.value = strColumn.value;
			strColumn.value = varField.value;
			varField.value = "";
		} else {
			OZ.makePath(strColumn, strBaseDS);
			if(((String)strColumn.value).length() == 0) {
				strColumn.value = varField.value;
				varField.value = "";
			}
		}
		if ( ozContext != null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, (String)strBaseDS.value, nCurRow );

			if ( locator == null )
			{
				OZ.reportError(1003, "GetDataSetMAX: dataset is not found. : " + strField) ;
			}
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;

			int DistinctFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strDistinctField, "");		
				if (strField2.length() > 0 ) {
					DistinctFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			}

			int ConditionFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strConditionField, "");		
				if (strField2.length() > 0 ) {
					ConditionFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			}

			Aggregator aggregator = new Aggregator( ozContext, This );

			Shape temp = This;
			while ( temp != null && (temp.getShapeType()==200) == false )
			{
				if ( temp instanceof BandComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				if ( temp instanceof ExpanderComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				temp = temp.owner;
			}

			int nInputType = -1;
			int nFormulaType = -1;
			try {
				return aggregator.compute( 3, (DataTable)locator, nCurRow.value, (String)strBaseDS.value,
						DistinctFieldIndex, ConditionFieldIndex, true, nInputType, nFormulaType );
			}
			catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "GetDataSetMAX: "+sle.GetErrorMessageSuper());
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetMAX: "+dre.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "GetDataSetMAX: "+t.getMessage());
			}
		}
		OZ.reportError(1003, "GetDataSetMAX: unknown error");
		return 0.D;
	}
	
	static public double GetDataSetMIN_s( String strField, Shape This, Marker ozContext, Object strDistinctField, Object strConditionField )
	{
		DateHolder varField = new DateHolder(strField);
		DateHolder strColumn = new DateHolder("");
		DateHolder strBaseDS = new DateHolder("");
		OZ.makePath(varField, strColumn);
		if (OZ.compare((String)varField.value, "OZInputJSON") == 0) {
			strBaseDS.value = strColumn.value;
			strColumn.value = varField.value;
			varField.value = "";
		} else {
			OZ.makePath(strColumn, strBaseDS);
			if(((String)strColumn.value).length() == 0) {
				strColumn.value = varField.value;
				varField.value = "";
			}
		}
		if ( ozContext !=  null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, (String)strBaseDS.value, nCurRow );

			if ( locator == null )
			{
				OZ.reportError(1003, "GetDataSetMIN: dataset is not found. : " + strField) ;
			}
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;

			int DistinctFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strDistinctField, "");		
				if (strField2.length() > 0 ) {
					DistinctFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			}

			int ConditionFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strConditionField, "");		
				if (strField2.length() > 0 ) {
					ConditionFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			}

			Aggregator aggregator = new Aggregator( ozContext, This );

			Shape temp = This;
			while ( temp != null && (temp.getShapeType()==200) == false )
			{
				if ( temp instanceof BandComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				if ( temp instanceof ExpanderComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				temp = temp.owner;
			}

			int nInputType = -1;
			int nFormulaType = -1;
			try {
				return aggregator.compute( 4, (DataTable)locator, nCurRow.value, (String)strBaseDS.value,
						DistinctFieldIndex, ConditionFieldIndex, true, nInputType, nFormulaType );
			}
			catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "GetDataSetMIN: "+sle.GetErrorMessageSuper());
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetMIN: "+dre.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "GetDataSetMIN: "+t.getMessage());
			}
		}
		OZ.reportError(1003, "GetDataSetMIN: unknown error");
		return 0.D;
	}
	
	
	static public int GetDataSetFREQ_s( String strField, Object varValue, Shape This, Marker ozContext, Object strDistinctField, Object strConditionField )
	{
		DateHolder varField = new DateHolder(strField);
		DateHolder strColumn = new DateHolder("");
		DateHolder strBaseDS = new DateHolder("");
		OZ.makePath(varField, strColumn);
		if (OZ.compare((String)varField.value, "OZInputJSON") == 0) {
			strBaseDS.value = strColumn.value;
			strColumn.value = varField.value;
			varField.value = "";
		} else {
			OZ.makePath(strColumn, strBaseDS);
			if(((String)strColumn.value).length() == 0) {
				strColumn.value = varField.value;
				varField.value = "";
			}
		}
		if ( ozContext != null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, (String)strBaseDS.value, nCurRow );
	
			if ( locator == null )
			{
				OZ.reportError(1003, "GetDataSetFREQ: dataset is not found. : " + strField) ;
			}
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;
	
			int DistinctFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strDistinctField, "");		
				if (strField2.length() > 0 ) {
					DistinctFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			}
	
			int ConditionFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strConditionField, "");		
				if (strField2.length() > 0 ) {
					ConditionFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			}
	
			Aggregator aggregator = new Aggregator( ozContext, This );
	
			Shape temp = This;
			while ( temp != null && (temp.getShapeType()==200) == false )
			{
				if ( temp instanceof BandComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				if ( temp instanceof ExpanderComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				temp = temp.owner;
			}
			try {
				// 값이 없을 때 쓰는 표식 문자열
				String varValueString = OZ.asString(null, varValue, "^%oz#$null!@");
				// A null or absent varValue is sent as the marker string above, not as null.
				return aggregator.frequency( (DataTable)locator, nCurRow.value, (String)strBaseDS.value, varValueString,
						DistinctFieldIndex, ConditionFieldIndex, true );
			}
			catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "GetDataSetFREQ: " +sle.GetErrorMessageSuper());
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetFREQ: " +dre.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "GetDataSetFREQ: " + t.getMessage());
			}
		}
		OZ.reportError(1003, "GetDataSetFREQ: unknown error");
		return 0;
	}
	
	static public double GetDataSetCNT_s( Object strField, Shape This, Marker ozContext, Object strDistinctField, Object strConditionField )
	{		
		// Unlike the other aggregates, the name is split only once and the base column is always
		// "". A null strField is read as "".
		DateHolder varField = new DateHolder( OZ.asString(null, strField, ""));
		DateHolder strColumn = new DateHolder("");
		OZ.makePath(varField, strColumn);

		if ( ozContext !=  null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, "", nCurRow );

			if ( locator == null )
			{
				OZ.reportError(1003, "GetDataSetCNT: dataset is not found. : " + OZ.asString(null, strField, "")) ;
			}
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;

			int DistinctFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strDistinctField, "");		
				if (strField2.length() > 0 ) {
					DistinctFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "distinctfield not found" + OZ.asString(null, strDistinctField, ""));
			}

			int ConditionFieldIndex = -1;
			try {
				String strField2 = OZ.asString(null, strConditionField, "");		
				if (strField2.length() > 0 ) {
					ConditionFieldIndex = locator.getFieldIndex( strField2 );
				}
			} catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			} catch (Throwable t) {
				OZ.reportError(1003, "conditionfield not found" + OZ.asString(null, strConditionField, ""));
			}

			Aggregator aggregator = new Aggregator( ozContext, This );

			Shape temp = This;
			while ( temp != null && (temp.getShapeType()==200) == false )
			{
				if ( temp instanceof BandComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				if ( temp instanceof ExpanderComponent )
				{
					aggregator.setGroup( (GroupComponent)temp ); 
					break;
				}
				temp = temp.owner;
			}

			int nInputType = -1;
			int nFormulaType = -1;
			try {
				return aggregator.compute( 6, (DataTable)locator, nCurRow.value, "", 
						DistinctFieldIndex, ConditionFieldIndex, true, nInputType, nFormulaType );
			}
			catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "GetDataSetCNT: " + sle.GetErrorMessageSuper());
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetCNT: " + dre.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "GetDataSetCNT: " +t.getMessage());
			}
		}
		OZ.reportError(1003, "GetDataSetCNT: unknown error");
		return 0.D;
	}

	static public int GetDataSetRowCount_s( Object strField, Shape This, Marker ozContext )
	{
		DateHolder varField = new DateHolder( OZ.asString(null, strField, ""));
		DateHolder strColumn = new DateHolder("");
		OZ.makePath(varField, strColumn);
		
		if ( ozContext != null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, "", nCurRow );
			if ( locator == null )
			{
				OZ.reportError(1003, "GetDataSetRowCount: dataset is not found. : " + OZ.asString(null, strField, "")) ;
				return 0;
			}
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;
			if ( ((DataTable)locator).getStatus( nCurRow.value ) < 0 )
				try {
					((DataTable)locator).load( nCurRow.value, 0, 0);
				} catch (IOException e) {
					OZ.reportError(1003, "GetDataSetRowCount: " + e.getMessage());
				}

			try {
				return locator.getRowCount( nCurRow.value );
			}
			catch (FieldNotFoundException sle) {
				OZ.reportError(1003, "GetDataSetRowCount: "+sle.GetErrorMessageSuper());
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetRowCount: "+dre.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "GetDataSetRowCount: "+t.getMessage());
			}
		}
		OZ.reportError(1003, "GetDataSetRowCount: unknown error");
		return 0;
	}
	
	static public int GetDataSetRowIndex_s( Object strField, Shape This, Marker ozContext )
	{
		DateHolder varField = new DateHolder( OZ.asString(null, strField, ""));
		DateHolder strColumn = new DateHolder("");
		OZ.makePath(varField, strColumn);
		
		if ( ozContext != null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, "", nCurRow );
			if ( locator == null )
			{
				OZ.reportError(1003, "GetDataSetRowIndex: dataset is not found. : " + OZ.asString(null, strField, "")) ;
			}
			try 
			{
				// A negative source row, or getModeFlags() equal to 16, answers from getRowIndex() + 1. Otherwise the
				// per-source getRowIndex(nCurRow) is returned unchanged.
				if ( nCurRow.value < 0 || ozContext.getModeFlags() == 16)
					return locator.getRowIndex()+1;
				
				if ( ((DataTable)locator).getStatus( nCurRow.value ) < 0 )
					try {
						((DataTable)locator).load( nCurRow.value, 0, 0);
					} catch (IOException e) {
						OZ.reportError(1003, "GetDataSetRowCount: " + e.getMessage());
					}

				return locator.getRowIndex( nCurRow.value );
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "GetDataSetRowIndex: "+dre.GetErrorMessageSuper());
			}
			catch (DataSetIndexException sle) {
				OZ.reportError(1003, "GetDataSetRowIndex: "+sle.GetErrorMessageSuper());
			}						
		}
		OZ.reportError(1003, "GetDataSetRowIndex: unknown error");
		return 0;
	}

	// 소문자 export option 문자열을 비트 플래그 값으로 전환한다.
	static public int s_convert_export_option( String strExportOption )
	{
		// Matching is by plain substring, so order and separators in the input do not matter and
		// unknown words are ignored. For example, "csv;png" gives 0x80 | 0x100000 = 0x100080. The
		// input must already be lower case, since the tests are case-sensitive.
		int nExportOption = 0;
		
		if ( strExportOption.indexOf( "pdf" ) >= 0 )
		{
			nExportOption |= 2;
		}
		// "xlsx" is removed from the string once its flag is set, so the "xls" test below does not
		// also match inside "xlsx". For example, "pdf,xlsx" gives 2 | 0x80000 = 0x80002, while
		// "xlsx,xls" still sets both flags because ",xls" is left after the removal.
		if ( strExportOption.indexOf( "xlsx" ) >= 0 )
		{
			nExportOption |= 0x80000;
			strExportOption = OZ.replace(strExportOption, "xlsx", "");
		}
		if ( strExportOption.indexOf( "xls" ) >= 0 )
		{
			nExportOption |= 4;
		}
		// Same rule as for xlsx: "docx" is removed first so the "doc" test only matches a separate
		// "doc". For example, "docx" gives 0x800000 alone, and "doc,docx" gives 0x800008.
		if ( strExportOption.indexOf( "docx" ) >= 0 )
		{
			nExportOption |= 0x800000;
			strExportOption = OZ.replace(strExportOption, "docx", "");
		}
		if ( strExportOption.indexOf( "doc" ) >= 0 )
		{
			nExportOption |= 8;
		}
		
		if ( strExportOption.indexOf( "ppt" ) >= 0 )
		{
			nExportOption |= 0x10;
		}
		if ( strExportOption.indexOf( "html" ) >= 0 )
			nExportOption |= 0x20;
		if ( strExportOption.indexOf( "txt" ) >= 0 )
			nExportOption |= 0x40;
		if ( strExportOption.indexOf( "csv" ) >= 0 )
			nExportOption |= 0x80;
		if ( strExportOption.indexOf( "jpg" ) >= 0 )
			nExportOption |= 0x100;
		if ( strExportOption.indexOf( "png" ) >= 0 )
			nExportOption |= 0x100000;
		if ( strExportOption.indexOf( "gif" ) >= 0 )
			nExportOption |= 0x200000;
		if ( strExportOption.indexOf( "svg" ) >= 0 )
			nExportOption |= 0x200;
		if ( strExportOption.indexOf( "tif" ) >= 0 )
			nExportOption |= 0x400;
		if ( strExportOption.indexOf( "hml" ) >= 0 )
			nExportOption |= 0x800;
		if ( strExportOption.indexOf( "hwpx" ) >= 0 )
			nExportOption |= 0x1000000;
		if ( strExportOption.indexOf( "odt" ) >= 0 )
			nExportOption |= 0x2000000;
		if ( strExportOption.indexOf( "mht" ) >= 0 )
		{
			nExportOption |= 0x10000;
		}
		if ( strExportOption.indexOf( "bankbook" ) >= 0 )
		{
			nExportOption |= 0x20000;
		}
		if ( strExportOption.indexOf( "gul" ) >= 0 )
		{
			nExportOption |= 0x40000;
		}
		if ( strExportOption.indexOf( "opz" ) >= 0 )
		{
			nExportOption |= 0x400000;
		}
		return nExportOption;
	}
	
	static public String s_convert_export_option2( int nExportOption )
	{
		// "Nothing" is used as a seed so every format can be appended as ",X". The prefix is cut
		// off at the end, so 0 returns "Nothing" and 0x80002 returns "PDF,XLSX". The output order
		// is fixed by these tests, not by the order the flags were set in.
		String strExportOption = "Nothing";
		
		if ( (nExportOption&2) != 0 )
		{
			strExportOption += ",PDF";
		}
		if ( (nExportOption&4) != 0 )
		{
			strExportOption += ",XLS";
		}
		if ( (nExportOption&0x80000) != 0 )
		{
			strExportOption += ",XLSX";
		}
		if ( (nExportOption&8) != 0 )
		{
			strExportOption += ",DOC";
		}
		if ( (nExportOption&0x800000) != 0 )
		{
			strExportOption += ",DOCX";
		}
		
		if ( (nExportOption&0x10) != 0 )
		{
			strExportOption += ",PPT";
		}

		if ( (nExportOption&0x20) != 0 )
			strExportOption += ",HTML";
		if ( (nExportOption&0x40) != 0 )
			strExportOption += ",TXT";
		if ( (nExportOption&0x80) != 0 )
			strExportOption += ",CSV";
		if ( (nExportOption&0x100) != 0 )
			strExportOption += ",JPG";
		if ( (nExportOption&0x100000) != 0 )
			strExportOption += ",PNG";
		if ( (nExportOption&0x200000) != 0 )
			strExportOption += ",GIF";
		if ( (nExportOption&0x200) != 0 )
			strExportOption += ",SVG";
		if ( (nExportOption&0x400) != 0 )
			strExportOption += ",TIF";
		if ( (nExportOption&0x800) != 0 )
			strExportOption += ",HML";
		if ( (nExportOption&0x1000000) != 0 )
			strExportOption += ",HWPX";
		if ( (nExportOption&0x2000000) != 0 )
			strExportOption += ",ODT";
		if ( (nExportOption&0x10000) != 0 )
		{
			strExportOption += ",MHT";
		}
		if ( (nExportOption&0x20000) != 0 )
		{
			strExportOption += ",Bankbook";
		}
		if ( (nExportOption&0x40000) != 0 )
		{
			strExportOption += ",GUL";
		}
		if ( (nExportOption&0x400000) != 0 )
		{
			strExportOption += ",OPZ";
		}
		

		// 앞의 "Nothing," 을 잘라낸다.
		if ( strExportOption.equals("Nothing") == false )
			strExportOption = OZ.substringFrom(strExportOption, "Nothing".length()+1);
		
		return strExportOption;
	}

	/**
	 * 컴포넌트의 내보내기 형식을 설정한다.<br/>
	 * 
	 * @method SetExportOption
	 * @param {string} strExportOption All, Nothing, ByPrintable 또는 출력 형식 목록(구분자(",")로 여러 개 지정)<br/>
									사용 설정 형식: PDF, XLS, XLSX, DOC, DOCX, PPT, HTML, TXT, CSV, JPG, PNG, GIF, SVG, TIF, HML, HWPX, ODT, MHT, Bankbook, GUL, OPZ<br/>
	 */	
	public void jsFunction_SetExportOption( String strExportOption )
	{
		if( ((Shape)this.m_pComp)==null )
			return ;
		((Shape)this.m_pComp).marker.checkModifiable(832);
		strExportOption = OZ.normalize(strExportOption);
		if ( OZ.compare(strExportOption, "All") == 0 )
		{
			((Shape)this.m_pComp).setExportOption(268374014);
		}
		else if ( OZ.compare(strExportOption, "Nothing") == 0 )
		{
			((Shape)this.m_pComp).setExportOption(0);
		}
		else if ( OZ.compare(strExportOption, "ByPrintable") == 0 )
		{
			((Shape)this.m_pComp).setExportOption(4096);
		}
		else
		{
			// Lower-casing here is what lets the case-sensitive substring tests in
			// s_convert_export_option accept "PDF" or "Xlsx".
			int exportOptionInt = s_convert_export_option( strExportOption.toLowerCase() );
			((Shape)this.m_pComp).setExportOption(exportOptionInt);		
			((Shape)this.m_pComp).refresh(false);
		}
	} 

	/**
	 * 컴포넌트의 내보내기 형식을 반환한다.<br/>
	 * 
	 * @method GetExportOption
	 * @return {string} All, ByPrintable 또는 ","로 구분한 출력 형식 목록
	 */
	public String jsFunction_GetExportOption()
	{
		if( ((Shape)this.m_pComp)==null )
			return "";
		int ct = ((Shape)this.m_pComp).getExportOption();
		String strExportOption;
		// The exact "All" value is tested before the 0x1000 bit. Any other value with 0x1000 set
		// reads back as "ByPrintable" whatever format bits it also has. The rest go through
		// s_convert_export_option2.
		if ( ct == 268374014 )
			strExportOption = "All";
		else if ( (ct & 0x1000) != 0 )
			strExportOption = "ByPrintable";
		else
			strExportOption = s_convert_export_option2( ct );
		return strExportOption;
	}

	public boolean jsFunction_IsDataSetValueNull( String strField, Object bCurRec ) {
		if(((Shape)this.m_pComp)== null)
			return false;
		strField = OZ.normalize(strField);
		boolean currentRecord = OZ.asBoolean(null, bCurRec, false);
		return IsDataSetValueNull_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker, currentRecord, -1 );
	}

	/**
	 * 데이터 셋의 정해진 필드의 현재 값이 Null 인지 판별한다.
	 * 
	 * @method IsDataSetValueNull
	 * @param {string} strField - 데이터 셋 및 Form Parameter 명 
	 * @param {bool} bCurRec - 현재 레코드 기준으로 판별할지 여부 (기본값 false)
	 * @return {bool} 	값이 Null 인지 여부
	 */
	public static boolean IsDataSetValueNull_s( String strField, Shape This, Marker ozContext, Boolean bCurrentRec, int m_nColumnIndexForGetDataSet )
	{
		DateHolder varValue = new DateHolder(strField);
		DateHolder strColumn = new DateHolder("");
		DateHolder strBaseDS = new DateHolder("");
		OZ.makePath(varValue, strColumn);
		if (OZ.compare((String)varValue.value, "OZInputJSON") == 0) {
			strBaseDS.value = strColumn.value;
			strColumn.value = varValue.value;
			varValue.value = "";
		} else {
			OZ.makePath(strColumn, strBaseDS);
			if(((String)strColumn.value).equals("")) {
				strColumn.value = varValue.value;
				varValue.value = "";
			}
		}
		if ( ozContext != null )
		{
			DataSet locator = null;

			IntHolder pOzDSSource = new IntHolder(0);

			if ( ((String)varValue.value).length() == 0 && ( OZ.compare((String)strColumn.value, "OZFormParam") == 0 
					|| OZ.compare((String)strColumn.value, "OZSystem") == 0 
					|| OZ.compare((String)strColumn.value, "OZResource") == 0 ))
			{
				locator = ozContext.findDataSet("", (String)strColumn.value);
			}

			else if ( ((String)varValue.value).length()==0 && OZ.compare((String)strColumn.value, "OZEFormData") == 0 )
			{
				return null==ozContext.getDocumentLoader().getFormValue( ozContext, (String)strBaseDS.value );
			}
			else if ( ((String)varValue.value).length()==0 && OZ.compare((String)strColumn.value, "OZInputJSON") == 0 )
			{
				JsonValue pValue = ozContext.getDocumentLoader().findJsonValue(ozContext, (String)strBaseDS.value);
				if(pValue == null) {
					return true;
				}
				else if(pValue.getType() == 3) {
					return false;
				}
				else if(pValue.getType() == 5) {
					return false;
				}
				else if(pValue.getType() == 4) {
					return false;
				}
				else if(pValue.getType() == 1) {
					return false;
				}
				return true;
			}
			else if ( OZ.compare((String)strColumn.value, "OZParam") != 0 )
			{
				ozContext.checkModifiable( 33554450 );
				IntHolder nOzDsSource2 = new IntHolder(0);
				locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varValue.value, (String)strColumn.value, (String)strBaseDS.value, pOzDSSource );
			}
			else
			{
				locator = DataSetLocator.locate( ozContext, null, 0, This, (String)varValue.value, (String)strColumn.value, (String)strBaseDS.value, pOzDSSource );
			}

			if ( locator == null )
			{
				OZ.reportError(1003, "IsDataSetValueNull: dataset is not found. : " + strField) ;
				return false;
			}
			if ( bCurrentRec == true )
			{
				pOzDSSource.value = locator.getCurrentSource( pOzDSSource.value );
			}
			if ( pOzDSSource.value < 0 )
			{
				pOzDSSource.value = 0;
			}
			if ( ((DataTable)locator).getStatus( pOzDSSource.value ) < 0 )
				try {
					((DataTable)locator).load( pOzDSSource.value, 0, 0);
				} catch (IOException e) {
					OZ.reportError(1003, "GetDataSetRowCount: " + e.getMessage());
				}

			// When getRowIndex() is below 1 and moveFirst() is true, moveBeforeFirst() is called after the read, on both the
			// normal path and every error path.
			boolean bFirstRowSet = false;
			// The guard is released in finally, so the cursor is restored however the check ends.
			DataSetCursorGuard cursorGuard = new DataSetCursorGuard( locator, pOzDSSource.value);
			try
			{
				if ( m_nColumnIndexForGetDataSet > -1 && bCurrentRec == false )
				{
					if ( locator.isValidRow( pOzDSSource.value, m_nColumnIndexForGetDataSet ) )
					{
							DataSetMark ozDSMark = new DataSetMark( locator, pOzDSSource.value );
							locator.moveTo( pOzDSSource.value, m_nColumnIndexForGetDataSet, true );

							return ( locator.isNull( pOzDSSource.value, 
											locator.getFieldIndex( (String)strBaseDS.value ) ) );
										
					}
					else
					{
						return true;
					}
				}
				else
				{
					if ( locator.getRowIndex( pOzDSSource.value ) < 1 && locator.moveFirst( pOzDSSource.value ) == true )
					{
						bFirstRowSet = true;
					}

					boolean bRet = locator.isNull( pOzDSSource.value, 
										locator.getFieldIndex( (String)strBaseDS.value ) );			
					if ( bFirstRowSet == true )
						locator.moveBeforeFirst( pOzDSSource.value );
					return bRet;
				}
			}
			catch (FieldNotFoundException sle)
			{
				if ( bFirstRowSet == true )
					locator.moveBeforeFirst( pOzDSSource.value );
				OZ.reportError(1003, "IsDataSetValueNull: " +sle.GetErrorMessageSuper());
			}
			catch (DebugLog de)
			{
				if ( bFirstRowSet == true )
					locator.moveBeforeFirst( pOzDSSource.value );
				OZ.reportError(1003, "IsDataSetValueNull: " +de.GetErrorMessageSuper());
			}
			catch(Throwable t)
			{
				if ( bFirstRowSet == true )
					locator.moveBeforeFirst( pOzDSSource.value );
				OZ.reportError(1003, "IsDataSetValueNull: " + t.getMessage());
			}
			finally
			{
				cursorGuard.release();
			}
		}
		// Reached when ozContext is null or after a caught failure, so these cases read as not
		// null.
		OZ.reportError(1003, "IsDataSetValueNull: unknown error");
		return false;
	} 
	
	/**
	 * 컴포넌트에 사용자 속성을 반환한다.<br/>
	 * 
	 * @method GetUserValue
	 * @return variable
	 */
	public Object jsFunction_GetUserValue()
	{
		if(((Shape)this.m_pComp)==null)
			return null;
		return ((Shape)this.m_pComp).marker.userValues.get(((Shape)this.m_pComp).getUserKey());
	} 

	/**
	 * 컴포넌트에 사용자 속성을 저장한다.
	 * 
	 * @method SetUserValue
	 * @param {object} obj  저장할 사용자 속성값
	 */
	public void jsFunction_SetUserValue(Object obj)
	{
		if(((Shape)this.m_pComp)==null)
			return;
		((Shape)this.m_pComp).marker.userValues.put(((Shape)this.m_pComp).getUserKey(), obj);
		((Shape)this.m_pComp).marker.refresh();

		// The user value is keyed by getUserKey(). The page, when there is one, is refreshed after marker.refresh().
		if( ((Shape)this.m_pComp).page != null )
			((Shape)this.m_pComp).page.setModified(true);
	} 

	/**
	 * 데이터 셋의 현재 row가 마지막 row인지 반환한다.<br/>
	 * 
	 * @method IsDataSetLastRow
	 * @param {string} strField  - 데이터 셋 명
	 * @return {bool} 데이터셋의 마지막 Row 여부
	 */
	public boolean jsFunction_IsDataSetLastRow( Object strField ){
		return IsDataSetLastRow_s( strField, (Shape)this.m_pComp, ((Shape)this.m_pComp).marker );
	}

	static public boolean IsDataSetLastRow_s( Object strField, Shape This, Marker ozContext )
	{
		DateHolder varField = new DateHolder( OZ.asString(null, strField, ""));
		DateHolder strColumn = new DateHolder("");
		OZ.makePath(varField, strColumn);
		if ( ozContext != null )
		{
			ozContext.checkModifiable(33554450);		
			DataSet locator = null;
			IntHolder nCurRow = new IntHolder(0);
			IntHolder nOzDsSource2 = new IntHolder(0);
			locator = DataSetLocator.locate( ozContext, This.resolveTable(nOzDsSource2), nOzDsSource2.value, This, (String)varField.value, (String)strColumn.value, "", nCurRow );
			if ( locator == null )
			{
				OZ.reportError(1003, "IsDataSetLastRow: dataset is not found. : " + OZ.asString(null, strField, "")) ;
				return true;
			}
			// The unclamped source row is kept for isLastRow(). The clamped copy is only used to set up
			// the table, so a negative source still reaches isLastRow() as negative.
			int nSourceRow = nCurRow.value;
			if ( nCurRow.value < 0 )
				nCurRow.value = 0;
			if ( ((DataTable)locator).getStatus( nCurRow.value ) < 0 )
				try {
					((DataTable)locator).load( nCurRow.value, 0, 0);
				} catch (IOException e) {
					OZ.reportError(1003, "GetDataSetRowCount: " + e.getMessage());
				}

			try
			{
				return locator.isLastRow( nSourceRow );
			}
			catch (DataSetRowException dre) {
				OZ.reportError(1003, "IsDataSetLastRow: "+dre.GetErrorMessageSuper());
			}
			catch (DataSetIndexException sle) {
				OZ.reportError(1003, "IsDataSetLastRow: "+sle.GetErrorMessageSuper());
			}
			catch (Throwable t) {
				OZ.reportError(1003, "IsDataSetLastRow: "+t.getMessage());
			}
		}
		OZ.reportError(1003, "IsDataSetLastRow: unknown error");
		// A failed lookup reports true, meaning "last row".
		return true;
	}
	
	/**
	 * 컴포넌트의 툴팁 텍스트를 반환한다.
	 * 
	 * @method GetTooltipText
	 * @return {string} 컴포넌트의 툴팁 텍스트
	 */	
	public String jsFunction_GetTooltipText(){
		if(((Shape)this.m_pComp)==null)
			return "";
		return ((Shape)this.m_pComp).getToolTipText();
	} 

	/**
	 * 컴포넌트에 툴팁 텍스트를 설정한다.<br/>
	 * 
	 * @method SetTooltipText
	 * @param {string} strTooltipText - 설정할 툴팁 텍스트
	 */	
	public void jsFunction_SetTooltipText( String strTooltipText ){
		if(((Shape)this.m_pComp)==null)
			return;
		strTooltipText = OZ.normalize(strTooltipText);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).setToolTipText(strTooltipText);
		((Shape)this.m_pComp).refresh(true);
	} 

	/**
	 * 컴포넌트의 대체 텍스트를 반환한다.
	 * 
	 * @method GetAlternativeText
	 * @return {string} 컴포넌트의 대체 텍스트
	 */
	public String jsFunction_GetAlternativeText(){
		if(((Shape)this.m_pComp)==null)
			return "";
		return ((Shape)this.m_pComp).getAlternativeText();
	} 

	/**
	 * 컴포넌트에 대체 텍스트를 설정한다.
	 * 
	 * @method SetAlternativeText
	 * @param {string} strAlternativeText - 설정할 대체 텍스트 문자열
	 */
	public void jsFunction_SetAlternativeText( String strAlternativeText ){
		if(((Shape)this.m_pComp)==null)
			return;
		strAlternativeText = OZ.normalize(strAlternativeText);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).setAlternativeText(strAlternativeText);
		((Shape)this.m_pComp).refresh(false);
	} 

	/**
	 * 컴포넌트의 스타일(CSS) 클래스 명을 반환한다.
	 * 
	 * @method GetStyleClassName
	 * @return {string} 컴포넌트 스타일(CSS) 클래스 명
	 */
	public String jsFunction_GetStyleClassName(){
		if(((Shape)this.m_pComp)==null)
			return "";
		return ((Shape)this.m_pComp).getStyleClassName();
	} 

	/**
	 * 컴포넌트의 스타일(CSS) 클래스명을 설정한다.<br/>
	 * 
	 * @method SetStyleClassName
	 * @param {string} strAlternativeText - 설정할 CSS 클래스명
	 */
	public void jsFunction_SetStyleClassName( String strAlternativeText ){
		if(((Shape)this.m_pComp)==null)
			return;
		strAlternativeText = OZ.normalize(strAlternativeText);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).setStyleClassName(strAlternativeText);
		((Shape)this.m_pComp).refresh(true, 50331664);
	} 

	/**
	 * 멀티 스크린에서 컴포넌트가 보여지는 화면 형식을 반환한다.<br/>
	 * 
	 * @method GetMultiScreenVisibleType
	 * @return {string}<br/>
	 * - Always : 문서의 Main, Sub 뷰 공통으로 보여짐.<br/>
	 * - MainScreenOnly : 문서의 Main View 에만 보여짐.<br/>
	 * - SubScreenOnly : 문서의 Sub View 에만 보여짐.<br/>
	 */
	public String jsFunction_GetMultiscreenVisibleType() {
		
		if(((Shape)this.m_pComp)==null)
			return "";
		
		// Both 0 and all four bits (0xf0) read as "Always". Any other combination in 0xf0, such as
		// 0x30, returns "".
		switch ( ((Shape)this.m_pComp).getMultiscreenFlags() & 0xf0  ) {
		case 0:
		case 240:
			return "Always";
		case 16:
			return "MainScreenOnly";
		case 32:
			return "SubScreenOnly";
		}
		return "";
	}

	/**
	 * 컴포넌트의 멀티 스크린 Visible 설정을 변경한다.<br/>
	 *  
	 * @method SetMultiscreenVisibleType
	 * @param {string} strType 	설정할 표현 형식<br/>
	 *                           - Always : 문서의 Main, Sub 뷰 공통으로 보여짐.<br/>
	 *                           - MainScreenOnly : 문서의 Main View에만 보여짐<br/>
	 *                           - SubScreenOnly : 문서의 Sub View에만 보여짐<br/>
	 */
	public void jsFunction_SetMultiscreenVisibleType( String strType ) {
		
		if(((Shape)this.m_pComp)==null)
			return;
		
		((Shape)this.m_pComp).marker.checkModifiable(33558554);

		strType = OZ.normalize(strType);
		
		// Only bits 0xf0 are replaced, and every other bit of getMultiscreenFlags() is kept. For example, 0x1f3
		// with "MainScreenOnly" becomes 0x103 | 0x10 = 0x113. An unrecognised type leaves the
		// field 0, which GetMultiscreenVisibleType reads as "Always".
		int dwAddOption = ((Shape)this.m_pComp).getMultiscreenFlags() & (~0xf0);
		if ( OZ.compare(strType, "MainScreenOnly") == 0 ) {
			dwAddOption |= 0x10;
		} else if ( OZ.compare(strType, "SubScreenOnly") == 0 ) {
				dwAddOption |= 0x20;
		} else if ( OZ.compare(strType, "Always") == 0 ) {
			dwAddOption |= 0xf0;
		}
		((Shape)this.m_pComp).setMultiscreenFlags( dwAddOption);
		((Shape)this.m_pComp).refresh(false, 65552);
	}

	/**
	 * 컴포넌트가 속해 있는 페이지를 반환한다.<br/>
	 * 
	 * @method GetPage
	 * @return {OZCPageCmd} 컴포넌트가 속한 페이지 정보
	 */
	public Scriptable jsFunction_GetPage() {
		if(m_pComp == null)
			return null;
		((Shape)this.m_pComp).marker.checkModifiable(33161184);
		if(((Shape)this.m_pComp).page != null)
			return ((Shape)this.m_pComp).page.getScriptObject(true);
		return null;
	}
	
	/**
	 * 컴포넌트의 내보내기 속성을 반환한다.
	 * 
	 * @method GetExportProperties
	 * @return {string} 내보내기 속성 정보
	 */
	public String jsFunction_GetExportProperties(){
		if(m_pComp == null)
			return "";
		return ((Shape)this.m_pComp).getExportProperties();
	}
	
	/**
	 * 컴포넌트에 내보내기 속성을 설정한다.
	 *  
	 * @method SetExportProperties
	 * @param {string} strExportPropertiesValue - 설정할 속성 문자열
	 */
	public void jsFunction_SetExportProperties( String strExportPropertiesValue ){
		if(m_pComp == null)
			return;
		strExportPropertiesValue = OZ.normalize(strExportPropertiesValue);
		((Shape)this.m_pComp).setExportProperties(strExportPropertiesValue);
		((Shape)this.m_pComp).refresh(false);
	}
	
	public static BorderThickness ChangeVariantToBorderThick(Object var)
	{
		BorderThickness pBth = null;
		
		if(var == null)
		{
			OZ.reportError(1003, "InValid Argument Type");
			return pBth;
		}
		
        // Only Double and Integer take the numeric constructor, with 0.125 as the fallback. Every
        // other type, including Long and String, goes through the string constructor with "0".
        // null is logged and returns null.
        if(var instanceof Double || var instanceof Integer)
		{
			pBth = new BorderThickness(OZ.asDouble(null, var, 0.125));
		}
		else
		{
			pBth = new BorderThickness(OZ.asString(null, var, "0"));
		}
		
		return pBth;
	}
	
	public static BorderRadius ChangeVariantToBorderRadius(Object var)
	{
		BorderRadius pBtr = null;
		
		if(var == null)
		{
			OZ.reportError(1003, "InValid Argument Type");
			return pBtr;
		}
		
        if(var instanceof Double || var instanceof Integer)
		{
			pBtr = new BorderRadius(OZ.asDouble(null, var, 0.125));
		}
		else
		{
			pBtr = new BorderRadius(OZ.asString(null, var, "0"));
		}
		
		return pBtr;
	}
	
	/**
	 * 컴포넌트에 설정된 이벤트 스크립트를 강제로 실행한다.<br/>
	 * 스크립트가 설정되어 있지 않으면 동작하지 않는다.<br/>
	 * 지원하는 이벤트: OnValueChanged, OnFocus, OnKillFocus, OnClick, OnKeyReturn, OnCheckValidity<br/>
	 * OnCheckValidity, OnKeyReturn 은 스크립트의 결과를 반환하고, 나머지는 undefined 를 반환한다.<br/>
	 *
	 * @method TriggerEvent
	 * @param {string} strEventName - 발생시킬 이벤트의 이름
	 */
	public Object jsFunction_TriggerEvent( String strEventName, Object param1, Object param2, Object param3, Object param4 ) {
		Object oBool = Undefined.instance;
		int nEventScriptType = 0;

		if (m_pComp == null) {
			return oBool;
		}
		strEventName = OZ.normalize(strEventName);
		
		if ( strEventName.equals("OnValueChanged") )
		{
			nEventScriptType = Shape.ON_VALUE_CHANGED;
		}
		else if ( strEventName.equals("OnFocus") )
		{
			nEventScriptType = Shape.ON_FOCUS;
		}
		else if ( strEventName.equals("OnKillFocus") )
		{
			nEventScriptType = Shape.ON_KILL_FOCUS;
		}
		else if ( strEventName.equals("OnClick") )
		{
			nEventScriptType = Shape.ON_CLICK;
		}
		else if ( strEventName.equals("OnKeyReturn") )
		{
			nEventScriptType = Shape.ON_KEY_RETURN;
		}
		else if ( strEventName.equals("OnCheckValidity") )
		{
			nEventScriptType = Shape.ON_CHECK_VALIDITY;
		}
		else
		{
			return oBool;
		}
		
		Shape m_pComp2 = ((Shape)this.m_pComp);
		// Returns undefined without running anything when no script is registered for the event,
		// or when the registered text is empty by OZ.isEmpty. Only OnCheckValidity and OnKeyReturn
		// replace oBool with the script's result.
		if (m_pComp2.properties.contains(nEventScriptType) == false) {
			return oBool;
		}
		String strScriptContent = m_pComp2.properties.getString(nEventScriptType);
		if (OZ.isEmpty(strScriptContent)) {
			return oBool;
		}

		switch (nEventScriptType) {
		case Shape.ON_VALUE_CHANGED:
			{
				long lCurrentMilisec = System.currentTimeMillis();
				int iIndex = m_pComp2.marker.resolveIndex(param1);
				int iValue = (int) (m_pComp2.marker.getIndexCode(iIndex) & 0xffff);
				// Packs two 16-bit halves into one int: the low half is iIndex and the high half
				// is the low 16 bits of marker.getIndexCode(iIndex). For example, iIndex 3 with p = 0x12345 gives
				// 0x23450003. Higher bits of either value are dropped.
				int iResult = (iIndex & 0xffff) | (iValue << 16);

				// ComboBox의 EventSpecificMarker을 세팅
				m_pComp2.marker.setEventMarker(m_pComp2, lCurrentMilisec, iResult);

				// Children of a shape whose getShapeType() is 81 are stamped with the same lCurrentMilisec
				// and iResult as the parent, so parent and children carry identical marker values.
				if(m_pComp2.getShapeType() == 81) {
					// 하위 컴포넌트의 EventSpecificMarker도 세팅
					ObjectList objList = ((PageComponent) m_pComp2).getChildren();
					for(int i=0;i<objList.size();i++) {
						ChildComponent pComp = (ChildComponent)objList.get(i);
						pComp.marker.setEventMarker(pComp, lCurrentMilisec, iResult);
					}
				}
				m_pComp2.runEventScript(strScriptContent, nEventScriptType, iIndex);
			}
			break;
		case Shape.ON_CLICK:
			{
				int iIndex = m_pComp2.marker.resolveIndex(param1);
				m_pComp2.runEventScript(strScriptContent, nEventScriptType, iIndex);
			}
			break;
		case Shape.ON_KILL_FOCUS:
			{
				int iIndex = m_pComp2.marker.resolveIndex(param1);
				m_pComp2.runEventScript(strScriptContent, nEventScriptType, iIndex);
			}
			break;
		case Shape.ON_FOCUS:
			{
				int iIndex = m_pComp2.marker.resolveIndex(param1);
				m_pComp2.runEventScript(strScriptContent, nEventScriptType, iIndex);
			}
			break;
		case Shape.ON_CHECK_VALIDITY:
			{
				oBool = m_pComp2.evaluateEventScript(strScriptContent, nEventScriptType);
			}
			break;
		case Shape.ON_KEY_RETURN:
			{
				int iIndex = m_pComp2.marker.resolveIndex(param1);
				oBool = m_pComp2.runEventScript(strScriptContent, nEventScriptType, iIndex);
			}
			break;
		default:
			break;
		}
		return oBool;
	}

	public String jsFunction_GetInputType() {
		if(m_pComp == null)
			return "";
		return s_GetInputTypeName(((Shape)m_pComp).getShapeType());
	}
	
	public static String s_GetInputTypeName(int nShapeType)
	{
		// Shape types with no entry in Shape.inputTypeNames report "None".
		if(Shape.inputTypeNames.containsKey(nShapeType)) 
			return Shape.inputTypeNames.get(nShapeType);
		return "None";
	}


	public boolean jsFunction_ChangeCompProperty( String strPropName, String strKeyName ) {
		
		if(this.m_pComp == null)
			return false;
		
		((Shape)this.m_pComp).marker.checkModifiable(768);
		strPropName = OZ.normalize(strPropName);
		strKeyName = OZ.normalize(strKeyName);
		
		// Marks and refreshes the shape only when ChangeTracker reports a change. Otherwise
		// nothing is touched and false is returned.
		if ( ChangeTracker.applyProperty( (Shape)this.m_pComp, strPropName, strKeyName) ) {
			((Shape)this.m_pComp).invalidateLayout(16);		
			((Shape)this.m_pComp).refresh(true);
			return true;
		}
		return false;
	}
	
	
	/** 
	 * 컴포넌트의 위치와 크기를 설정한다. 음수인 너비와 높이는 0으로 설정된다.
	 *  
	 * @method SetBounds
	 * @param {float} x 컴포넌트의 좌상단 x 좌표
	 * @param {float} y 컴포넌트의 좌상단 y 좌표
	 * @param {float} width  컴포넌트의 너비
	 * @param {float} height 컴포넌트의 높이
	 */
	public void jsFunction_SetBounds( double x, double y, double width, double height ){
		if(m_pComp == null)
			return;

		((Shape)this.m_pComp).marker.checkModifiable(768);
		
		// All four values are converted before any setter runs. Only width and height are clamped
		// to 0.
		x = ((Shape)this.m_pComp).marker.fromUserUnit(x);
		y = ((Shape)this.m_pComp).marker.fromUserUnit(y);
		width = ((Shape)this.m_pComp).marker.fromUserUnit(width);
		height = ((Shape)this.m_pComp).marker.fromUserUnit(height);
		
		if (width < 0.) width = 0;
		if (height < 0.) height = 0;
		
		((Shape)this.m_pComp).setX(x);
		((Shape)this.m_pComp).setY(y);
		((Shape)this.m_pComp).setWidth(width);
		((Shape)this.m_pComp).setHeight(height);
		((Shape)this.m_pComp).invalidateLayout(61440);
		((Shape)this.m_pComp).refresh(true, 61440);
	} 

	public void jsFunction_Remove() {
		if (this.m_pComp == null) {
			return;
		}
		((Shape)this.m_pComp).marker.checkModifiable(33133728);

		// While events are being processed (bit 0x1000 of marker.getModeFlags()), a component may only remove
		// itself, meaning the one returned by marker.getEventShape(). Only types accepted by ComponentTypes.isRemovable are
		// removed.
		boolean bEventProcess = (((Shape)this.m_pComp).marker.getModeFlags() & 0x1000) != 0; // true면 이벤트 처리
		if ( bEventProcess == true && ((Shape)this.m_pComp).marker.getEventShape() != this.m_pComp )
			return;
		
		int ct = ((Shape)this.m_pComp).getShapeType();
		if (ComponentTypes.isRemovable(ct) == false) {
			return;
		}

		Page tp = ((Shape)this.m_pComp).page;
		// The index is taken before removal so that the page event registry receives the position
		// the component held. page must be non-null here. A component not found on the page (index <
		// 0) is left alone.
		int nIdx = tp.indexOf((Shape)this.m_pComp);
		if (nIdx >= 0) {
			tp.removeShape(this.m_pComp);
			tp.setModified(true);

			PageEventRegistry ler = ((Shape)this.m_pComp).marker.getDocumentLoader().getRenderer();
			if (ler != null ) {
				ler.shapeRemoved(tp, nIdx);
			}
			
			// 이벤트 처리 중이 아닐 때만 기록한다.
			if (bEventProcess == false)
				((Shape)this.m_pComp).marker.getDocumentLoader().getChangeLog().record((Shape)this.m_pComp, 536870912);
		}
	}
	
	
	public String jsFunction_GetBrailleTextJson() {
		if(this.m_pComp == null)
			return "";
		return ((Shape)this.m_pComp).getBrailleTextJson();
	}
	
	public void jsFunction_SetBrailleTextJson( String strBrailleJson ) {
		if(this.m_pComp == null)
			return;
		strBrailleJson = OZ.normalize(strBrailleJson);
		((Shape)this.m_pComp).marker.checkModifiable(832);
		((Shape)this.m_pComp).setBrailleTextJson(strBrailleJson);
		((Shape)this.m_pComp).refresh(false);
	}
	
	public boolean jsFunction_IsVisibleByParticipant(String strCushionGroupName) {
		if(this.m_pComp == null)
			return false;
		strCushionGroupName = OZ.normalize(strCushionGroupName);
		int cushionGroupID = 0;
		// An empty name means group 0. A name that marker.resolveParticipant cannot resolve also yields 0, and is
		// answered with false rather than being checked as group 0.
		if (!OZ.isEmpty(strCushionGroupName)) {
			cushionGroupID = ((Shape)m_pComp).marker.resolveParticipant(strCushionGroupName);
			if (cushionGroupID == 0)
				return false;	// 없는 쿠션그룹의 경우 false 반환
		}
		return ((Shape)this.m_pComp).isVisibleFor(cushionGroupID)==true;
	}
	
	public void jsFunction_SetVisibleByParticipant(String strCushionGroupName, boolean bVisible){
		if(this.m_pComp == null)
			return;
		((Shape)this.m_pComp).marker.checkModifiable(768);
		strCushionGroupName = OZ.normalize(strCushionGroupName);
		int cushionGroupID = 0;
		// A name that cannot be resolved is ignored, and visibility stays unchanged.
		if (!OZ.isEmpty(strCushionGroupName)) {
			cushionGroupID = ((Shape)m_pComp).marker.resolveParticipant(strCushionGroupName);
			if (cushionGroupID == 0)
				return;
		}
		((Shape)this.m_pComp).setVisibleFor(cushionGroupID, bVisible);
		((Shape)this.m_pComp).refresh(true, 126992);
	}
	
	private String MakeJScriptPrefix() {
		String strFixPrefixName = "OZScript";
		UUID uid = UUID.randomUUID();

		// A UUID string starts with 8 hex digits, so the first five characters never include a
		// hyphen. The result looks like "OZScript" + five hex digits + the current millisecond
		// count, which keeps each generated name distinct.
		String strRandomUUID = uid.toString().substring(0, 5);
		strRandomUUID = strRandomUUID.replace("-", "");

		Date now = new Date();
		String strTime = String.valueOf(now.getTime());

		strFixPrefixName = strFixPrefixName + strRandomUUID + strTime;

		return strFixPrefixName;
	}


	public String jsFunction_GetEventScript(String strEventName) {
		// Only these four event names are readable here, and only when Environment.s_beForm is
		// true. OnKeyReturn and OnCheckValidity, which TriggerEvent accepts, return "".
		if(m_pComp==null || Environment.s_beForm==false)
			return "";

		int nScriptType;
		
		if (strEventName.equals("OnFocus"))
		{
			nScriptType = Shape.ON_FOCUS;
		}
		else if (strEventName.equals("OnKillFocus"))
		{
			nScriptType = Shape.ON_KILL_FOCUS;
		}
		else if (strEventName.equals("OnValueChanged"))
		{
			nScriptType = Shape.ON_VALUE_CHANGED;
		}
		else if (strEventName.equals("OnClick"))
		{
			nScriptType = Shape.ON_CLICK;
		}
		else
			return "";
		
		if ( ((Shape)m_pComp).properties.contains(nScriptType) )
		{
			return ((Shape)m_pComp).properties.getString(nScriptType);
		}
		
		
		return "";
	}

	public void jsFunction_SetEventScript(String strEventName, String strEventScript) {
		if(m_pComp==null || Environment.s_beForm==false)
			return;
		
		((Shape)this.m_pComp).marker.checkModifiable(33558554);
		String strEventType = strEventName;
		strEventScript = OZ.trim(strEventScript);
		
		int nEventScriptType = 0;
		
		String strCompName = ((Shape)this.m_pComp).getScriptName();
		String strFullNamePrefix = MakeJScriptPrefix();
		if (!OZ.isEmpty(strFullNamePrefix) ) {
			String strFullComponentName = strFullNamePrefix + "." + strCompName + "." + strEventType;
			String strUniqueGUID = Marker.makeScriptName(strFullComponentName );

			if (strEventType.equals("OnFocus"))
			{
				nEventScriptType = Shape.ON_FOCUS;
			}
			else if (strEventType.equals("OnKillFocus"))
			{
				nEventScriptType = Shape.ON_KILL_FOCUS;
			}
			else if (strEventType.equals("OnValueChanged"))
			{
				nEventScriptType = Shape.ON_VALUE_CHANGED;
			}
			else if (strEventType.equals("OnClick"))
			{
				nEventScriptType = Shape.ON_CLICK;
			}
			else
				return;
				
			String strOZScriptPart1 = "";
			String strNewScript = "";
			
			// The body is wrapped as "<guid> = function(ozarg_mainScreen,This){with (This){" +
			// body + "}};". The body therefore runs with This's members in scope, and the function
			// is stored under the generated name.
			String strOZScriptPart2 = " = function(ozarg_mainScreen,This){with (This){\n";
			strNewScript = strOZScriptPart2 + strEventScript + "\n}};";
			strOZScriptPart1 = strUniqueGUID + strOZScriptPart1;
			strNewScript = strOZScriptPart1 + strNewScript;
			
			// A script is only replaced when the event already has one in properties and the document
			// script context exists. Otherwise the call changes nothing. properties.with returns the updated
			// table, so it must be assigned back to properties.
			if ( ((Shape)this.m_pComp).properties.contains(nEventScriptType) )
			{
				ObjectContext pDocScript = ((Shape)m_pComp).marker.getScriptContext();
				if( pDocScript != null )
				{
					((Shape)this.m_pComp).properties = ((Shape)this.m_pComp).properties.with(nEventScriptType, strUniqueGUID);
					pDocScript.defineFunction(strFullComponentName, strNewScript);
					return;
				}
				
			}
		}
	}

}
