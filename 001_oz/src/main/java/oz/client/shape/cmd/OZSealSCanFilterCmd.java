package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.filter.SealScanComponent;
import oz.client.shape.Shape;

/**
 * SEALSCAN컴포넌트 스크립트에서 사용되는 명령어 클래스
 * 
 */
public class OZSealSCanFilterCmd extends OZCCompCmd
{
	/**
	 * 기본 생성자
	 */
	public OZSealSCanFilterCmd(Object thisObj)
	{
		super(thisObj);
	}

    /**
	 * 기본 생성자
	 * 
	 */
    public OZSealSCanFilterCmd()
    {
        super();
    }

    /** 
    * SetImageProcessType <br/>
    * 이미지 후처리 방법을 지정 하는 부분이다.<br/>
    * script 사용 예:<br/>
    * this.OZImageFilter1.SetImageProcessType("None");<br/>
    * @see GetImageProcessType 
    */
    public void jsFunction_SetImageProcessType(String sType)
    {
        if(m_pComp == null) return;
        
        ((Shape)m_pComp).marker.checkModifiable(33558554);
        
        // The six names map to codes 0 to 5 in this order. An unknown name leaves the type
        // unchanged, but the flags and the update still run.
        if(OZ.compare(sType, "None") == 0)
            ((SealScanComponent)m_pComp).setImageProcessType(0);
        else if(OZ.compare(sType, "BlackAndWhite") == 0)
            ((SealScanComponent)m_pComp).setImageProcessType(1);
        else if(OZ.compare(sType, "BlackAndBlank") == 0)
            ((SealScanComponent)m_pComp).setImageProcessType(2);
        else if(OZ.compare(sType, "Grayscale") == 0)
            ((SealScanComponent)m_pComp).setImageProcessType(3);
        else if(OZ.compare(sType, "RedAndWhite") == 0)
            ((SealScanComponent)m_pComp).setImageProcessType(4);
        else if(OZ.compare(sType, "RedAndBlank") == 0)
            ((SealScanComponent)m_pComp).setImageProcessType(5);
        ((Shape)m_pComp).refresh(false);
    }
    
     /**
     * GetImageProcessType<br/>
     *  이미지 후처리 방법을 추출 하는 부분이다.<br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.GetImageProcessType();<br/>
     * @see SetImageProcessType
     */
    public String jsFunction_GetImageProcessType()
    {
        if(m_pComp == null) return "";
        
        int nType = ((SealScanComponent)m_pComp).getImageProcessType();
        
        // Mirrors the setter's 0 to 5 mapping. Any other code gives "".
        if(nType == 0)            
            return "None";
        else if(nType == 1)
            return "BlackAndWhite";
        else if(nType  == 2)
            return "BlackAndBlank";
        else if(nType  == 3)
            return "Grayscale";
        else if(nType  == 4)
            return "RedAndWhite";
        else if(nType  == 5)
            return "RedAndBlank";
        
        return "";
     } 
         /**
     * GetPostprocessingImage<br/>
     *  컴포넌트에서 후처리 된 이미지를 추출 하는 부분이다.<br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.GetPostprocessingImage();<br/>
     * @see SetImageProcessType
     */
    public String jsFunction_GetPostprocessingImage()
    {
        if(m_pComp == null) return "";
        
        ((Shape)m_pComp).marker.checkModifiable(131072);
        
        // The flags are set before the image is read, and the string is returned as the component
        // gives it.
        return ((SealScanComponent)m_pComp).getPostprocessingImage();
    }
    
    /**
     * GetPreprocessingImage<br/>
     *  컴포넌트에서 후처리 하기 전 원본 이미지를 추출 하는 부분이다.<br/>
     * script 사용 예:<br/>
     * this.OZImageFilter1.GetPreprocessingImage();<br/>
     * @see GetPostprocessingImage
     */
    public String jsFunction_GetPreprocessingImage()
    {
        if(m_pComp == null) return "";
        
        ((Shape)m_pComp).marker.checkModifiable(131072);
        
        // Same flags as GetPostprocessingImage, but this returns the image before processing.
        return ((SealScanComponent)m_pComp).getPreprocessingImage();
    }  


}
