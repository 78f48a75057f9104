package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.ButtonShape;
import oz.client.shape.FormField;
import oz.client.shape.BaseShape;

/**
 * VideoPlayer 컴포넌트의 fnScript 에서 사용되는 명령어 클래스
 *
 */
public class OZCVideoPlayerCmd extends OZCOneICCmd{

	/**
	 * 기본 생성자
	 */
	public OZCVideoPlayerCmd(Object thisObj)
	{
		super(thisObj);
	}

    /**
	 * 기본 생성자
	 * 
	 */
    public OZCVideoPlayerCmd()
    {
        super();
    }
	
	
	/**
     * 카드 리드시 사용되는 PDF417, CODE39, CODE128 설정 스크립트를 지정한다.
     * 스크립트 명령어는 SetFormPDFScript.
     */  
     public void jsFunction_SetFormPDFScript(String script)
     {
     	// The component must be both a BaseShape and a ButtonShape. The script is stored before
     	// the update so that the update sees it.
     	if(m_pComp == null) return;
        
     	String scriptDetail = OZ.normalize( script );
     	((BaseShape)m_pComp).setFormPDFScript(scriptDetail);
     	((ButtonShape)m_pComp).refresh(false);
     }
     
     /**
     * SetFlatStyle/GetFlatStyle
     * 문자열 "Flat" , "Standard"가 넘어 오며 "Flat" 인 경우 Flat Icon으로 출력한다.
     * 
     * script 사용 예:
     * SetFlatStyle("Flat");
     * GetFlatStyle();
     * @param strFlat Flat Type
     */
    public void jsFunction_SetFlatStyle(String strFlat)
    {
        if(m_pComp == null) return;
        
        ((ButtonShape)m_pComp).marker.checkModifiable(768);
        
        String strFL = strFlat;
        // Names go to OZ.CompareStrings without normalizing. Flat stores 0 and Standard stores 1.
        // Any other value keeps the style but still triggers an update.
        if(OZ.compare(strFL, "Flat") == 0)
            ((ButtonShape)m_pComp).setFlatStyle(0);
        else if(OZ.compare(strFL, "Standard") == 0)
            ((ButtonShape)m_pComp).setFlatStyle(1);
        ((ButtonShape)m_pComp).refresh(true);
    }

    /**
     * Flat 스타일("Flat", "Standard")을 반환한다.
     */
    public String jsFunction_GetFlatStyle()
    {
        if(m_pComp == null) return "";
        
        // Read through FormField while the setter uses ButtonShape. Codes other than 0 and 1 give
        // "".
        switch(((FormField)m_pComp).getFlatStyle())
        {
	        case 0:
	            return "Flat";
	        case 1:
	            return "Standard";
        }
        
        return "";
        
    }
    
    /**
     * script 사용 값 반환 예:
     * var sValue = this.Button1.GetValue();
     * @return 항상 빈 문자열을 넘겨준다.
     */
    @Override
    public String jsFunction_GetValue()
    {
        if(m_pComp == null) return "";
        ((ButtonShape)m_pComp).marker.checkModifiable(0);
        // Always "", whatever the component holds. Only the flags are touched.
        return "";
    }
    
    /**
     * script 사용 예:
     * this.Button1.SetValue(값);
     * @return
     * 현재의 값 설정은 아무것도 반영되지 않음으로 리턴즘 false만 넘겨준다.
     */
    @Override
    public boolean jsFunction_SetValue(String strValue)
    {
	    if(m_pComp == null) return false;
	    ((ButtonShape)m_pComp).marker.checkModifiable(0);
	    
	    // The value is ignored and the result is always false.
	    return false;
    }
    
    /**
     * 소스를 반환한다.
     *    <br>
     * script 사용 예:<br>
     * var sValue = Browser1.source;
     * @return 파일명을 넘겨준다.
     */
    public String jsFunction_GetSource()
    {
        if(m_pComp == null) return "";
        
        return ((ButtonShape)m_pComp).getSource();
    }
    
    /**
     * 소스를 설정한다.
     *    <br>
     * script 사용 예:<br/>
     * video1.source = "d://main.jpg";<br>
     * @param sourceName 소스명
     */
    public void jsFunction_SetSource(String sourceName)
    {
        if(m_pComp == null) return;
        ((ButtonShape)m_pComp).setSource(sourceName);
    }
    
    /**
     * VideoPlayer PLAYING.
     *    <br>
     * 
     */
    public void jsFunction_Play()
    {
        // Play, Stop, Pause and Close all set the same flags and make no other call here.
        if(m_pComp == null) return;
        ((ButtonShape)m_pComp).marker.checkModifiable(31491200);
    }
    
    /**
     * VideoPlayer STOP.
     *    <br>
     * 
     */
    public void jsFunction_Stop()
    {
        if(m_pComp == null) return;
        ((ButtonShape)m_pComp).marker.checkModifiable(31491200);
    }
    
    /**
     * VideoPlayer PAUSE.
     *    <br>
     * 
     */
    public void jsFunction_Pause()
    {
        if(m_pComp == null) return;
        ((ButtonShape)m_pComp).marker.checkModifiable(31491200);
    }
    
    /**
     * VideoPlayer CLOSE.
     *    <br>
     * 
     */
    public void jsFunction_Close()
    {
        if(m_pComp == null) return;
        ((ButtonShape)m_pComp).marker.checkModifiable(31491200);
    }
    
    /**
     * 현재 VideoPlayer 가 실행중인지 여부를 반환.
     *    <br>
     * 
     * @return true/false
     */
    public boolean jsFunction_IsPlaying()
    {
        if(m_pComp == null) return false;
        return ((ButtonShape)m_pComp).isPlaying();
    }
    
    /**
     * 전체화면 설정
     *    <br>
     * 
     * @return void
     */
    public void jsFunction_SetFullScreen(Boolean boolFullScreenMode)
    {
        // boolFullScreenMode must not be null. Unboxing a null Boolean throws
        // NullPointerException, and by then the flags are already set.
        if(m_pComp == null) return;
        ((ButtonShape)m_pComp).marker.checkModifiable(31458304);
        ((ButtonShape)m_pComp).setFullScreen(boolFullScreenMode.booleanValue());
    }
    
    /**
     * 전체화면 설정 정보 반환
     *    <br>
     * script 사용 예:<br/>
     * var sValue = Browser1.fullscreen;
     * @return true/false
     */
    public boolean jsFunction_IsFullScreen()
    {
        if(m_pComp == null) return false;
        
        return ((ButtonShape)m_pComp).isFullScreen();
    }
    
    /**
     * VideoPlayer 컨트롤러를 보여주거나 감춘다.
     *    <br>
     * 
     * @return void
     */
    public void jsFunction_SetControllerVisible(Boolean boolControllerVisible)
    {
        // A null argument throws on unboxing. No flags are set and no update is called.
        if(m_pComp == null) return;
        ((ButtonShape)m_pComp).setControllerVisible(boolControllerVisible.booleanValue());
    }
    
    /**
     * Controller가 보이는지 여부 반환
     *    <br>
     * script 사용 예:<br/>
     * Video1.IsControllerVisible();<br/>
     * 
     * @return true/false
     */
    public boolean jsFunction_IsControllerVisible()
    {
        if(m_pComp == null) return false;
        
        return ((ButtonShape)m_pComp).isControllerVisible();
    }
    
    /**
     * 애니메이션 GIF 재생 유무
     *    <br>
     * 
     * @return "Auto", "True", "False"
     */
    public String jsFunction_GetUseAnimateGIF()
    {
        if(m_pComp == null) return "";
        
        // Codes 0 to 2 map to Auto, True and False. Any other code gives "".
        switch(((ButtonShape)m_pComp).getUseAnimateGIF())
        {
            case 0:
                return "Auto";
            case 1:
                return "True";
            case 2:
                return "False";
        }
        return "";
    }
    
    /**
     * 애니메이션 GIF 재생 유무를 설정한다. ("auto", "true", "false")
     */
     
    public void jsFunction_SetUseAnimateGIF(String animate)
    {
        if(m_pComp == null) return;
        
        ((ButtonShape)m_pComp).marker.checkModifiable(33554458);
        
        // The setter compares against lowercase "auto", "true" and "false", while the getter
        // returns capitalized names. An unknown name leaves the setting unchanged, and no update
        // follows in either case.
        String strAni = animate;
        
        if(OZ.compare(strAni, "auto") == 0)
            ((ButtonShape)m_pComp).setUseAnimateGIF(0);
        else if(OZ.compare(strAni, "true") == 0)
            ((ButtonShape)m_pComp).setUseAnimateGIF(1);
        else if(OZ.compare(strAni, "false") == 0)
            ((ButtonShape)m_pComp).setUseAnimateGIF(2);
        
    }
}
