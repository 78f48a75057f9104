package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.VoiceRecorderComponent;
import oz.client.shape.Shape;

/**
 * 음성녹음 컴포넌트의 fnScript 에서 사용되는 명령어 클래스
 */
public class OZCVoiceRecorderCmd extends OZCOneICCmd
{
	/**
	 * 기본 생성자
	 */
	public OZCVoiceRecorderCmd(Object thisObj)
	{
		super(thisObj);
	}

    /**
	 * 기본 생성자
	 * 
	 */
    public OZCVoiceRecorderCmd()
    {
        super();
    }
        
    /**
     * 녹음 후 나타나는 텍스트<br/>
     * script 사용 예:<br/>
     * this.VOICERECORDER7.GetTextAfterRecord();<br/>
     * @return String
     */
    public String jsFunction_GetTextAfterRecord()
    {
        if(m_pComp == null) return "";
        return ((VoiceRecorderComponent)m_pComp).getTextAfterRecord();
    }

    /**
     * 녹음 후 나타나는 텍스트를 설정한다.
     * @param sPath 새로운 텍스트
     */
    public void jsFunction_SetTextAfterRecord(String sPath)
    {
	    if(m_pComp == null) return;
     	// The text is refreshed before update(true) so that the redraw shows the new text.
     	String strPath = OZ.normalize(sPath);
	    ((VoiceRecorderComponent)m_pComp).setTextAfterRecord(strPath);
	    ((VoiceRecorderComponent)m_pComp).refreshText();
	    ((Shape)m_pComp).refresh(true);
    }
    
    /**
     * 음성녹음여부<br/>
     * script 사용 예:<br/>
     * this.VOICERECORDER7.IsRecorded());<br/>
     * @return Boolean
     */
    public boolean jsFunction_IsRecorded()
    {
        if(m_pComp == null) return false;
        // A recording counts as present only when the recorded text is non-empty.
        return (((VoiceRecorderComponent)m_pComp).getRecordedText().length() != 0);
    }

    /**
     * SetFlatStyle/GetFlatStyle
     * 문자열 "Flat" , "Standard"가 넘어 오며 "Flat" 인 경우 Flat Icon으로 출력한다.<br/>
     * 
     * script 사용 예:
     * SetFlatStyle("Flat");
     * GetFlatStyle();
     * @param sFlat Flat Type
     */
     
     
    public void jsFunction_SetFlatStyle(String sFlat)
    {
        if(m_pComp == null) return;
        
        ((VoiceRecorderComponent)m_pComp).marker.checkModifiable(768);
        
        String strFL = sFlat;
        // Flat stores 0 and Standard stores 1. Any other value keeps the style but still triggers
        // an update.
        if(OZ.compare(strFL, "Flat") == 0)
            ((VoiceRecorderComponent)m_pComp).setFlatStyle(0);
        else if(OZ.compare(strFL, "Standard") == 0)
            ((VoiceRecorderComponent)m_pComp).setFlatStyle(1);            
        ((Shape)m_pComp).refresh(true);
    }

    /**
     * Flat 스타일("Flat", "Standard")을 반환한다.
     */
    public String jsFunction_GetFlatStyle()
    {
        if(m_pComp == null) return "";
        
        // Codes other than 0 and 1 give "".
        switch(((VoiceRecorderComponent)m_pComp).getFlatStyle())
        {
            case 0:
                return "Flat";
            case 1:
                return "Standard";
        }
        return "";
   }
}
