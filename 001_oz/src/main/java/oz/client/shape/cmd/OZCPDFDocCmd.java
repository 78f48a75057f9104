package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.PdfComponent;

public class OZCPDFDocCmd extends OZCReportCmd {
	 public OZCPDFDocCmd(Object obj) {
		 super(obj);
	 }
	
	 public OZCPDFDocCmd() {
		 super();
	 }
	 
	 public void jsFunction_SetPDFURL(String url, Object pdfPassword )
		{
			if ( m_pComp == null )
				return ;
			
			
			// Any password value routes the URL through setSource and returns.
			if ( OZ.hasValue(null,pdfPassword,false) )
			{
				((PdfComponent)m_pComp).marker.checkModifiable(8) ;
				((PdfComponent)m_pComp).setSource(url) ;
				return ;
			}

			if ( OZ.stringOf(((PdfComponent)m_pComp).getRawUrl()).startsWith("ozr://") )
			{
				return ;	
			}
	
			((PdfComponent)m_pComp).setSourceUrl(url) ;
		}
}
