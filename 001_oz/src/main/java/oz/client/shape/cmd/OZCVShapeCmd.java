package oz.client.shape.cmd;

import oz.OZ;
import oz.ObjectList;
import oz.DateHolder;
import oz.client.data.ComponentResolution;
import oz.client.data.DataSetLocator;
import oz.client.data.DataTable;
import oz.client.shape.PivotComponent;
import oz.client.shape.Shape;
import oz.client.shape.ShapeItem;
import oz.client.shape.ItemNode;
import oz.IntHolder;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;

/**
 * Script commands for a pivot shape. The bound component is cast to Shape for its context and to
 * PivotComponent for pivot data. Every method except GetDataSetValue and GetDataSetRowIndex
 * returns a neutral value when no component is bound.
 */
public class OZCVShapeCmd extends OZCOneCmd
{
	/**
	 * 기본 생성자
	 */
	public OZCVShapeCmd(Object thisObj)
	{
		super(thisObj);
	}

    /**
	 * 기본 생성자
	 * 
	 */
    public OZCVShapeCmd()
    {
        super();
    }
	/**
	 * 피벗 테이블 관련 - 열 피벗값을 리턴 (그리드와 동일.)
	 * 
	 * script 사용 예:
	 * var sGetColPivot = Table1.GetColPivot(1);
	 * 
	 * @param nLevel 기준 Column Level
	 * @return 지정된 Row index, Column level이 위치에 있는 Label을 String으로 리턴한다.
	 */
	public String jsFunction_GetColPivot(int nLevel)
	{
		// Returns "" both when nothing is bound and when the component is not a PivotComponent, so
		// scripts see the same result in both cases.
		if (m_pComp == null) return "";
					
		((Shape)m_pComp).marker.checkModifiable(33554434);	
		if(m_pComp instanceof PivotComponent)
			return((PivotComponent)m_pComp).getColPivot(nLevel);
		else return "";
	}

	
	/**
	 * 피벗 테이블 관련 - 행 피벗값을 리턴한다. (그리드와 동일.)
	 * script 사용 예:
	 * var sGetRowPivot = this.GetRowPivot(1);					
	 * @param nLevel 기준 row Level
	 * @return 지정된 Row level, Column index가 위치에 있는 Label을 String으로 리턴한다.
	 */	
	public String jsFunction_GetRowPivot(int nLevel)
	{		
		
		if (m_pComp == null) return "";
		((Shape)m_pComp).marker.checkModifiable(33554434);
		if(m_pComp instanceof PivotComponent)
			return((PivotComponent)m_pComp).getRowPivot(nLevel);
		else return "";
	}

	/**
	 * 피벗 테이블 관련 - 구간 연산 결과 값 리턴하여 리턴한다.
	 * @param strSummaryType 구간 연산 종류
	 * @param oRowLabel 행 라벨 배열
	 * @param oColLabel 열 라벨 배열
	 * @return 구간 연산 결과 값. 라벨 배열에 빈 값이 있으면 -1을 리턴한다.
	 */	
	public double jsFunction_GetSummary(String strSummaryType, Object oRowLabel, Object oColLabel)
	{		
		if (m_pComp == null) return 0;
		String strSummary = OZ.normalize(strSummaryType);
		((Shape)m_pComp).marker.checkModifiable(33554434);
		
		// An argument that is not a script array leaves its list empty, and it is passed on as a
		// zero-length array.
		ObjectList vRowLabel = new ObjectList(String.class);
		ObjectList vColLabel = new ObjectList(String.class);
		
		if(OZ.isArray(oRowLabel))
		{
			NativeArray na = (NativeArray)oRowLabel;
			int len = (int)na.getLength();
			for(int i = 0; i < len; i++)
			{
				Object obj = na.get(i,na);
				// One missing or null element stops the whole summary with -1 before anything is
				// passed on. For example, ["A", null] gives -1 even though "A" is a valid label.
				if(obj == UniqueTag.NOT_FOUND ||
					obj == UniqueTag.NULL_VALUE) return -1;
					
				// Non-string elements such as numbers are passed as their toString form.
				vRowLabel.add(obj.toString());				
			}
		}
		if(OZ.isArray(oColLabel))
		{
			NativeArray na = (NativeArray)oColLabel;
			int len = (int)na.getLength();
			for(int i = 0; i < len; i++)
			{
				Object obj = na.get(i,na);
				if(obj == UniqueTag.NOT_FOUND ||
					obj == UniqueTag.NULL_VALUE) return -1;
					
				vColLabel.add(obj.toString());				
			}
		}
		return((PivotComponent)m_pComp).getSummary(strSummary, (String[])vRowLabel.toArray(), (String[])vColLabel.toArray() );
	}	
	
	
	/**
	 * GetComponentByName 
	 * 컴포넌트의 이름을 지정하면 해당 컴포넌트 객체를 리턴한다.
	 * 
	 * script 사용 예:
	 * var BtnT=this.GetComponentByName("BTN_TITLE");
	 * FORM 에 포함된 컴포넌트 객체들의 이름은 고유해야 한다. 
	 *  
	 * @param sName control name
	 * @return Component 객체를 리턴한다.
	 */
	@Override
	public Scriptable jsFunction_GetComponentByName(String sName)
	{
		if (m_pComp == null) return null;
		
		sName = OZ.normalize(sName);
				
		((Shape)m_pComp).marker.checkModifiable(33554458);	
		
		// Row items are searched first, then column items, then the inherited lookup. The first
		// exact, case-sensitive name match wins, so a pivot item hides a form component with the
		// same name. Null items are skipped.
		for(ItemNode node = ((PivotComponent)m_pComp).rowItems; node != null; node = node.next())
		{
			ShapeItem item = node.getItem();
			if(item != null && item.getName().equals(sName)) return item.getScriptObject(true);					
		}
		for(ItemNode node = ((PivotComponent)m_pComp).colItems; node != null; node = node.next())
		{
			ShapeItem item = node.getItem();
			if(item != null && item.getName().equals(sName)) return item.getScriptObject(true);					
		}
		
		return super.jsFunction_GetComponentByName(sName);
	}	
	
	/**
	 * 피벗 테이블 관련 - 피벗 테이블의 빈셀 표시 방법을 가져온다. (그리드동일.)<br> <br>
	 * script 사용 예:<br>
	 * var sBlank = this.GetBlankType();
	 * @return 빈셀 표시 방법<br>	
	 * Empty = "Empty";<br>
	 * Cross = "Cross";<br>
	 * Slash = "Slash";<br>	
	 * BackSlash = "BackSlash";<br>
	 * Zero = "Zero";<br>
	 * Dash = "Dash";<br>
	 */
	public String jsFunction_GetBlankType()
	{
		if (m_pComp == null) return null;
		String strRet = "";				
		// Only codes 2 to 7 have names. Any other code, including 0 and 1, yields "".
		switch(((PivotComponent)m_pComp).getBlankType()){
		case 4:
			strRet = "Cross";
			break;
		case 2:
			strRet = "Slash"; 
			break;
		case 3:
			strRet = "BackSlash"; 
			break;			
		case 5:
			strRet = "Empty";
			break;
		case 6:
			strRet = "Zero";
			break;
		case 7:
			strRet = "Dash";
			break;
		}		
		
		return strRet ;		
	}

	/**
	 * SetBlankType
	 * 피벗 테이블의 빈셀 표시 방법을 지정한다.
	 * 
	 * script 사용 예:
	 * this.Table1.SetBlankType("Zero"); 
	 *  
	 * @param strBlank BlankType 정보 (Empty, Slash, BackSlash, Cross, Zero, Dash)
	 */
	public void jsFunction_SetBlankType(String strBlank)
	{					
		if (m_pComp == null) return;
		
		((Shape)m_pComp).marker.checkModifiable(24);
		strBlank = OZ.normalize(strBlank);
		
		// Names are matched case-sensitively. An unknown name leaves the blank type unchanged,
		// although the flags above have already been set.
		if(strBlank.compareTo("Empty") == 0){
			((PivotComponent)m_pComp).setBlankType(5);
		}	
		else if(strBlank.compareTo("Slash") == 0){
			((PivotComponent)m_pComp).setBlankType(2);
		}
		else if(strBlank.compareTo("BackSlash") == 0){
			((PivotComponent)m_pComp).setBlankType(3);
		}
		else if(strBlank.compareTo("Cross") == 0){
			((PivotComponent)m_pComp).setBlankType(4);
		}
		else if(strBlank.compareTo("Zero") == 0){
			((PivotComponent)m_pComp).setBlankType(6);
		}
		else if(strBlank.compareTo("Dash") == 0){
			((PivotComponent)m_pComp).setBlankType(7);
		}		
	}
	

	/**
	 * 본 컴포넌트와 연결되어 있는 DataSet 의 value를 읽어 온다.<br><br>
	 * Script 사용 예:<br/>
	 * sGetDataSetValue = oinput.GetDataSetValue("OZEFormData.psqq");<br>
	 * 
	 * @param strVarName DataSet의 이름을 포함한 Variable의 이름을 지정한다. "OOO.XXX"<br>
	 * @param oCheckNull 행 인덱스 (생략 시 -1)
	 * @param oUpdate 생략 시 false. true 이면 연결된 DataSet 탐색을 하지 않는다.
	 * @return 해당 value 값을 리턴한다.
	 */
	@Override
	public Object jsFunction_GetDataSetValue(String strVarName, Object oCheckNull, Object oUpdate)
	{		
		strVarName = OZ.normalize(strVarName);
		
		// The second argument is read as the row index (-1 when omitted) and the third as the flag
		// that skips dataset lookup, whatever their parameter names say.
		int nRowIndex = OZ.asInt(null, oCheckNull, -1);
		boolean bCheckNull = OZ.asBoolean(null, oUpdate, false);		
		
		// If the flag is set or the context state is 16, the lookup is skipped and the value is
		// read with row -1.
		if (!bCheckNull && ((Shape)m_pComp).marker.getModeFlags() != 16)
		{
			DataTable pDataTable = null;
			ComponentResolution pDataSet = null;
			IntHolder nRow = new IntHolder(0);
			DateHolder sTableName = new DateHolder(strVarName);
			DateHolder sFieldName = new DateHolder("");
			DateHolder sPath = new DateHolder("");
			
			// dataSet 경로 분석
			OZ.makePath(sTableName, sFieldName); // Table 과 Field 를 분리한다.
			// For OZInputJSON the rest of the name becomes the path and the name itself becomes
			// the field, with no table, so it is not split a second time.
			if( OZ.compare((String)sTableName.value, "OZInputJSON") == 0 )
			{
				sPath.value = sFieldName.value;
				sFieldName.value = sTableName.value;
				sTableName.value = "";
			}
			else
			{
				OZ.makePath(sFieldName, sPath); // Field 와 Path 를 분리한다.
				// When no field part is found, the whole name is treated as a field with an empty
				// table.
				if(((String)sFieldName.value).length() == 0)
				{
					sFieldName.value = sTableName.value;
					sTableName.value = "";
				}
			}
			
			// 경로를 뒤져서 dataSet이 있는지 알아낸다.
			if ( (((Shape)m_pComp).marker != null ) &&
			     ( ((String)sTableName.value).length() != 0 ||
			     		OZ.compare((String)sFieldName.value, "OZFormParam") != 0 &&
			     		OZ.compare((String)sFieldName.value, "OZSystem") != 0 &&
			     		OZ.compare((String)sFieldName.value, "OZResource") != 0 &&
			     		OZ.compare((String)sFieldName.value, "OZEFormData") != 0 &&
			     		OZ.compare((String)sFieldName.value, "OZInputJSON") != 0
			     ) &&
			     OZ.compare((String)sFieldName.value, "OZParam") != 0
			   )
			{
				((Shape)m_pComp).marker.checkModifiable(33554450);
				// full name을 찾아낸다.
				IntHolder nTableIndex = new IntHolder(0);				
				// Only names that have a table part, or are not one of the reserved names, reach
				// this point. OZParam never does. This list also excludes OZEFormData and
				// OZInputJSON, which IsDataSetValueNull does not.
				pDataTable = ((Shape)m_pComp).resolveTable(nTableIndex);
				
				pDataSet = DataSetLocator.locate(((Shape)m_pComp).marker, pDataTable, nTableIndex.value, (Shape)m_pComp, (String)sTableName.value, (String)sFieldName.value, (String)sPath.value, nRow);			
				
				// 찾은 DataSet이 컴포넌트 자신의 테이블이면 현재 행 인덱스를 사용한다.
				if (pDataSet != null && pDataTable == pDataSet)
				{				
					// The pivot's current row is used only when the located dataset is the very
					// object returned as the component's own table. Any other match falls through
					// to row -1.
					return OZCCompCmd.GetDataSetValue_s(strVarName, (Shape)m_pComp, ((Shape)m_pComp).marker, nRowIndex, bCheckNull, ((PivotComponent)m_pComp).getRowIndex());
				}			
			}
		}

		// Reached when the lookup is skipped, the name is reserved, or the dataset is not the
		// component's own table.
		return OZCCompCmd.GetDataSetValue_s(strVarName, (Shape)m_pComp, ((Shape)m_pComp).marker, nRowIndex, bCheckNull, -1);
	}

	/**
	 * 본 컴포넌트와 연결되어 있는 DataSet 의 value 가 NULL 인지 확인한다.<br><br>
	 *   
	 * @param strVarName DataSet의 이름을 포함한 Variable의 이름
	 * @param oUpdate 생략 시 false. true 이면 연결된 DataSet 탐색을 하지 않는다.
	 * @return NULL 이면 true
	 */	
	@Override
	public boolean jsFunction_IsDataSetValueNull(String strVarName, Object oUpdate)
	{
		if (m_pComp == null) return false;		
		
		strVarName = OZ.normalize(strVarName);
		boolean bCheckNull = OZ.asBoolean(null, oUpdate, false);
					
		// Same flow as GetDataSetValue, but there is no row argument and no OZInputJSON special
		// case.
		if (!bCheckNull && ((Shape)m_pComp).marker.getModeFlags() != 16)
		{
			DataTable pDataTable = null;
			ComponentResolution pDataSet = null;
			IntHolder nRow = new IntHolder(0);
			DateHolder sTableName = new DateHolder(strVarName);
			DateHolder sFieldName = new DateHolder("");
			DateHolder sPath = new DateHolder("");
			
			// dataSet 경로 분석
			OZ.makePath(sTableName, sFieldName); // Table 과 Field 를 분리한다.
			OZ.makePath(sFieldName, sPath); // Field 와 Path 를 분리한다.
			if(((String)sFieldName.value).length() == 0)
			{
				sFieldName.value = sTableName.value;
				sTableName.value = "";
			}
			
			// 경로를 뒤져서 dataSet이 있는지 알아낸다.
			if ( (((Shape)m_pComp).marker != null ) &&
			     ( ((String)sTableName.value).length() != 0 ||
			     		OZ.compare((String)sFieldName.value, "OZFormParam") != 0 &&
			     		OZ.compare((String)sFieldName.value, "OZSystem") != 0 &&
			     		OZ.compare((String)sFieldName.value, "OZResource") != 0
			     ) &&
			     OZ.compare((String)sFieldName.value, "OZParam") != 0
			   )
			{			
				((Shape)m_pComp).marker.checkModifiable(33554450);
				// full name을 찾아낸다.
				IntHolder nTableIndex = new IntHolder(0);				
				pDataTable = ((Shape)m_pComp).resolveTable(nTableIndex);
				
				pDataSet = DataSetLocator.locate(((Shape)m_pComp).marker, pDataTable, nTableIndex.value, (Shape)m_pComp, (String)sTableName.value, (String)sFieldName.value, (String)sPath.value, nRow);			
				
				// 찾은 DataSet이 컴포넌트 자신의 테이블이면 현재 행 인덱스를 사용한다.
				if (pDataSet!= null && pDataTable == pDataSet)
				{
					// The pivot's current row is used only for the component's own table, as in
					// GetDataSetValue.
					return OZCCompCmd.IsDataSetValueNull_s(strVarName, (Shape)m_pComp, ((Shape)m_pComp).marker, bCheckNull, ((PivotComponent)m_pComp).getRowIndex());
				}			
			}
		}
		
		return OZCCompCmd.IsDataSetValueNull_s(strVarName, (Shape)m_pComp, ((Shape)m_pComp).marker, bCheckNull, -1);					
	}

	
	/**
	 * 현재 해당 컴포넌트와 연결된 DataSet 의 행 인덱스를 리턴한다.<br><br>
	 * script 사용 예:<br/>
	 * nDataSetRowIndex = Table1.GetDataSetRowIndex("sRowIndex");<br>
	 * @param vVarName DataSet의 이름을 포함한 Variable의 이름을 지정한다. 
	 * @return 현재 활성화 Row의 Index를 넘겨준다. 
	 */	
	@Override
	public int jsFunction_GetDataSetRowIndex(Object vVarName)
	{
		// Unlike the two methods above, the name is split only once, it is not filtered against
		// reserved names, and there is no skip flag. Only state 16 bypasses the lookup.
		IntHolder nRow = new IntHolder(0);
		DateHolder sTableName = new DateHolder(OZ.asString(null, vVarName, ""));
		DateHolder sFieldName = new DateHolder("");
		
		// dataSet 경로 분석
		OZ.makePath(sTableName, sFieldName); // Table 과 Field 를 분리한다.
				
		// 경로를 뒤져서 dataSet이 있는지 알아낸다.
		if ( (((Shape)m_pComp).marker != null ) &&
		       	(((Shape)m_pComp).marker.getModeFlags() != 16)
		   )
		{
			DataTable pDataTable;
			ComponentResolution pDataSet;
						
			((Shape)m_pComp).marker.checkModifiable(33554450);
			// full name을 찾아낸다.
			IntHolder nTableIndex = new IntHolder(0);				
			pDataTable = ((Shape)m_pComp).resolveTable(nTableIndex);
			
			pDataSet = DataSetLocator.locate(((Shape)m_pComp).marker, pDataTable, nTableIndex.value, (Shape)m_pComp, (String)sTableName.value, (String)sFieldName.value, "", nRow);			
			
			// 찾은 DataSet이 컴포넌트 자신의 테이블이면 현재 행 인덱스를 리턴한다.
			if (pDataSet!= null && pDataTable == pDataSet)
			{
				// Returns the pivot's own current row without going through the shared helper.
				return ((PivotComponent)m_pComp).getRowIndex();
			}			
		}
		
		return OZCCompCmd.GetDataSetRowIndex_s(vVarName, (Shape)m_pComp, ((Shape)m_pComp).marker);					
	}

	/**
	 * Codes 1 to 4 map to Sum, Max, Min and Avg. Every other code reads as "Default", which
	 * matches the 0 that SetPivotSummaryType stores for unknown names.
	 */
	public String jsFunction_GetPivotSummaryType()
	{
		if (m_pComp == null) return "";
		String strRet = "";				
		switch(((PivotComponent)m_pComp).getSummaryType()){
		case 1:
			strRet = "Sum";
			break;
		case 2:
			strRet = "Max"; 
			break;
		case 3:
			strRet = "Min"; 
			break;			
		case 4:
			strRet = "Avg";
			break;
		default:
			strRet = "Default";
			break;
		}			
		return strRet ;		
	}

	/**
	 * SetPivotSummaryType
	 * 구간연산 산식에 따른 결과값 타입을 지정한다.
	 * 
	 * script 사용 예:
	 * this.SetPivotSummaryType("Sum"); 
	 *  
	 * @param sPivotST SummaryType 정보 (Sum, Max, Min, Avg, 그 외는 Default)
	 */
	public void jsFunction_SetPivotSummaryType(String sPivotST)
	{
		if (m_pComp == null) return;
		
		((Shape)m_pComp).marker.checkModifiable(24);
		sPivotST = OZ.normalize(sPivotST);
		
		// Unlike SetBlankType, an unknown name is not ignored here: it resets the type to 0.
		if(sPivotST.compareTo("Sum") == 0){
			((PivotComponent)m_pComp).setSummaryType(1);
		}	
		else if(sPivotST.compareTo("Max") == 0){
			((PivotComponent)m_pComp).setSummaryType(2);
		}
		else if(sPivotST.compareTo("Min") == 0){
			((PivotComponent)m_pComp).setSummaryType(3);
		}
		else if(sPivotST.compareTo("Avg") == 0){
			((PivotComponent)m_pComp).setSummaryType(4);
		}
		else{
			((PivotComponent)m_pComp).setSummaryType(0);
		}				
	}
}
