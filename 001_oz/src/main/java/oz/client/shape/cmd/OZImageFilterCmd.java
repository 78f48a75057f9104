package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.filter.FillStyle;
import oz.client.shape.Shape;

/**
 * SCAN컴포넌트의 fnScript 에서 사용되는 명령어 클래스
 *  
 *    
 */
public class OZImageFilterCmd extends OZCCompCmd
{
	/**
	 * 기본 생성자
	 */
	public OZImageFilterCmd(Object thisObj)
	{
		super(thisObj);
	}

    /**
	 * 기본 생성자
	 * 
	 */
    public OZImageFilterCmd()
    {
        super();
    }

     /** 
    * SetMaxDPI 최대 dpi를 지정한다.
    * script 사용 예:
    * this.OZImageFilter1.SetMaxDPI(200);<br/>
    * @param nDPI SCAN설정의 가장 높은 DPI에 보여지게 될 DPI로 100,200,300,600등의 값이 들어 온다.
    */
    public void jsFunction_SetMaxDPI(int nDPI)
    {
        if(m_pComp == null) return;
        ((FillStyle)m_pComp).setMaxDPI(nDPI);  
        ((Shape)m_pComp).refresh(false, 196624);       
    }
    
    /**
    * GetMaxDPI 설정된 최대 dpi값을 돌려 받는다.
    * script 사용 예:
    * this.OZImageFilter1.GetMaxDPI();<br/>
    * @return nDPI SCAN설정의 가장 높은 DPI에 보여지게 될 DPI로 100,200,300,600등의 값이 들어 온다.
    */
    public int jsFunction_GetMaxDPI()
    {
        if(m_pComp == null) return 0;
        return ((FillStyle)m_pComp).getMaxDPI(); 
    }
        
    /** 
    * SetJPGQuality, GetJPGQuality
    * JPG 압축률 지정
    * @param nQuality 0~100의 값이다.
    */
    
    public void jsFunction_SetJPGQuality(int nQuality)
    {
        // Values outside 0 to 100 are dropped silently. Both ends are accepted, so 101 keeps the
        // old quality and 100 is stored.
        if(nQuality < 0 || nQuality > 100) return;
        if(m_pComp == null) return;
        ((FillStyle)m_pComp).setJpgQuality(nQuality);
        ((Shape)m_pComp).refresh(false, 196624);
    }
    
    /**
     * JPG 압축률을 반환한다.
     */
    
    public int jsFunction_GetJPGQuality()
    {
        if(m_pComp == null) return 0;
        return ((FillStyle)m_pComp).getJpgQuality(); 
    }    

    /** 
    * SetEditType
    * 후처리 가능 여부 지정
    * @param sEditType "Disable", "Enable", "EditOnly"
    */
    
    public void jsFunction_SetEditType(String sEditType)
    {
        if(m_pComp == null) return;
        
        // Disable stores 0, Enable 1 and EditOnly 2. An unknown name keeps the old type, but the
        // invalidate below still runs.
        if(OZ.compare(sEditType, "Disable") == 0)
            ((FillStyle)m_pComp).setEditType(0);
        else if(OZ.compare(sEditType, "Enable") == 0)
            ((FillStyle)m_pComp).setEditType(1);
        else if(OZ.compare(sEditType, "EditOnly") == 0)
            ((FillStyle)m_pComp).setEditType(2);
            
        ((Shape)m_pComp).refresh(false, 196624);
        
    }
    
    /**
     * 후처리 가능 여부를 반환한다.
     */
    
    public String jsFunction_GetEditType()
    {
        if(m_pComp == null) return "";
        
        String strEdit = "";
        int nEditType = ((FillStyle)m_pComp).getEditType();
        
        // Codes other than 0 to 2 give "".
        if(nEditType == 0)
            strEdit ="Disable";
        else if(nEditType == 1)
            strEdit = "Enable";
        else if(nEditType == 2)
            strEdit ="EditOnly";
        
        
        return strEdit;                 
    } 
}
