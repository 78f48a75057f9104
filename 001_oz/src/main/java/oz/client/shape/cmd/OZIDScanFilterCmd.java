package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.filter.BorderStyle;
import oz.client.shape.Shape;

/**
 * Script commands for an ID scan filter. The bound component must be usable both as a Shape and as
 * a BorderStyle.
 */
public class OZIDScanFilterCmd extends OZCCompCmd
{
	/**
	 * 기본 생성자
	 */
	public OZIDScanFilterCmd(Object thisObj)
	{
		super(thisObj);
	}

    /**
	 * 기본 생성자
	 * 
	 */
    public OZIDScanFilterCmd()
    {
        super();
    }

    /**
     * SetIDInfo<br/>
     * 신분증 기초문제에서 이용되는 ID Info<br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.SetIDInfo("(주민)아필명");<br/>
     *  @see GetIDInfo
     */     
    public void jsFunction_SetIDInfo(String sVal)
    {
        // Values are stored exactly as given, without OZ.Normalize, unlike most setters in these
        // commands.
        if(m_pComp == null) return;
        ((Shape)m_pComp).marker.checkModifiable(33558554);
        ((BorderStyle)m_pComp).setIdInfo(sVal);
        ((Shape)m_pComp).refresh(false);
    }
    
    /**
     * GetIDInfo<br/>
     * 신분증 기초문제에서 이용되는 ID Info<br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.GetIDInfo();<br/>
     * @see SetIDInfo      
     */
    public String jsFunction_GetIDInfo()
    {
        if(m_pComp == null) return "";
        return ((BorderStyle)m_pComp).getIdInfo();     
    }
    /** 
    * SetChoiceTitle <br/>
    * 신분증 선택리스트 출력시 표시될 질문<br/>
    * script 사용 예:<br/>
    * this.OZImageFilter1.SetChoiceTitle("신분증을 선택해주세요.");<br/>
    * 
    */
     public void jsFunction_SetChoiceTitle(String sVal)
     {
        if(m_pComp == null) return;
        
        ((Shape)m_pComp).marker.checkModifiable(33558554);        
        ((BorderStyle)m_pComp).setChoiceTitle(sVal);
        ((Shape)m_pComp).refresh(false);
             
     }
     
     /**
      * GetChoiceTitle <br/>
      * 신분증 선택리스트 출력시 표시될 질문<br/>
      * script 사용 예:<br/>
      * this.OZImageFilter1.GetChoiceTitle();<br/>
      * @see SetChoiceTitle
      */
     public String jsFunction_GetChoiceTitle()
     {
        if(m_pComp == null) return "";
        return ((BorderStyle)m_pComp).getChoiceTitle();        
     }
    /**
     * SetChoiceItems<br/>
     * 신분증 선택리스트 아이템 <br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.SetChoiceItems("1.일반 신분증, 2.장애인증, 3.신분증을 소지하지 않았습니다.");<br/>
     * 
     */
     public void jsFunction_SetChoiceItems(String sVal)
     {
        if(m_pComp == null) return;
        
        ((Shape)m_pComp).marker.checkModifiable(33558554);        
        ((BorderStyle)m_pComp).setChoiceItems(sVal);
        ((Shape)m_pComp).refresh(false);            
     } 
        
    /**
     * GetChoiceItems<br/>
     * 신분증 선택리스트 아이템<br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.GetChoiceItems();<br/>
     * @see SetChoiceItems
     */
     public String jsFunction_GetChoiceItems()
     {
        if(m_pComp == null) return "";
        return ((BorderStyle)m_pComp).getChoiceItems();        
     } 
        
    /**
     * SetShootAction.<br/>
     * 신분증 선택리스트 사용자 입력<br>
     * script 사용 예:<br/>
     * this.OZImageFilter1.SetShootAction("Default");<br/>
     * 
     */
     public void jsFunction_SetShootAction(String sVal)
     {
        if(m_pComp == null) return;
        
        ((Shape)m_pComp).marker.checkModifiable(33558554);        
        // Default stores 0, ForceShoot 1 and Refocusing 2. An unknown name leaves the action
        // unchanged, but the flags and the update still run.
        if(OZ.compare(sVal, "Default") == 0)
            ((BorderStyle)m_pComp).setShootAction(0);
        else if(OZ.compare(sVal, "ForceShoot") == 0)
            ((BorderStyle)m_pComp).setShootAction(1);
        else if(OZ.compare(sVal, "Refocusing") == 0)
            ((BorderStyle)m_pComp).setShootAction(2);
            
        ((Shape)m_pComp).refresh(false);            
     }     
            
    /**
     * GetShootAction<br/>
     * 신분증 선택리스트 사용자 입력<br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.GetShootAction();<br/>
     * @see SetShootAction
     */
     public String jsFunction_GetShootAction()
     {
        if(m_pComp == null) return "";
        
        String strSA = "";
        // Any code outside 0 to 2 reads back as "Default", the same as 0.
        switch(((BorderStyle)m_pComp).getShootAction())
        {
            case 0:
                strSA = "Default";
                break;
            case 1:
                strSA = "ForceShoot";
                break;
            case 2:
                strSA = "Refocusing";
                break;
            default:
                strSA = "Default";
                break;
        }        
        return strSA;
      } 
      
     /**
      * GetMaskedImage<br/>
      * 얼굴 마스킹 처리된 주민등록증 이미지 요청. 현재는 항상 빈 문자열을 반환한다.<br/>
      * script 사용 예:<br/>
      * this.OZImageFilter1.GetMaskedImage();<br/>
      */
     public String jsFunction_GetMaskedImage()
     {
        if(m_pComp == null) return "";
        // Returns "" even when a component is bound.
        return "";
     }  
     /**
      * GetUnmaskedImage<br/>
      * 얼굴 마스킹 처리되지 않은 주민등록증 이미지 요청. 현재는 항상 빈 문자열을 반환한다.<br/>
      * script 사용 예:<br/>
      * this.OZImageFilter1.GetUnmaskedImage();<br/>
      */   
     public String jsFunction_GetUnmaskedImage()
     {
        if(m_pComp == null) return "";
        return "";
     } 
}
