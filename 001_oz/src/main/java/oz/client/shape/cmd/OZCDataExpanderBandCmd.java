package oz.client.shape.cmd;

import oz.OZ;
import oz.util.StringSplitter;
import oz.ObjectList;
import oz.client.shape.ExpanderDataBand;

/**
 * A data band expander/collapse band.<br>
 * 
 * 
 */
public class OZCDataExpanderBandCmd extends OZCExpanderCmd
{

	/**
	 * Unlike OZCDataBandCmd, these methods cast without a type check, so the component must be an
	 * ExpanderDataBand.
	 */
	public OZCDataExpanderBandCmd( Object comp )
	{
		super( comp );
	}

	public OZCDataExpanderBandCmd( )
	{
	}

	/**
	 * Get master-band name.
	 */
	public String jsFunction_GetMasterName( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		ret = ( (ExpanderDataBand) m_pComp ).getMasterName( );
		return ret;
	}

	/**
	 * Set master-band name.
	 */
	public void jsFunction_SetMasterName( String sName )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sMasterName = OZ.normalize( sName );
		( (ExpanderDataBand) m_pComp ).setMasterName( sMasterName );
	}

	/**
	 * Get name of ODI.
	 */
	public String jsFunction_GetODIName( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		ret = ( (ExpanderDataBand) m_pComp ).getODIName( );
		return ret;
	}

	/**
	 * Set name of ODI.
	 */
	public void jsFunction_SetODIName( String sODIName )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sODIName2 = OZ.normalize( sODIName );
		( (ExpanderDataBand) m_pComp ).setODIName( sODIName2 );
	}

	/**
	 * Get name of DataSet.
	 */
	public String jsFunction_GetDataSetName( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		ret = ( (ExpanderDataBand) m_pComp ).getDataSetName( );
		return ret;
	}

	/**
	 * Set name of DataSet.
	 */
	public void jsFunction_SetDataSetName( String sDataSetName )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sDataSetName2 = OZ.normalize( sDataSetName );
		( (ExpanderDataBand) m_pComp ).setDataSetName( sDataSetName2 );
	}

	/**
	 * getter method of fix master-band.
	 */
	public boolean jsFunction_IsFixMaster( )
	{
		boolean ret = false;
		if ( m_pComp == null )
			return ret;
		ret = ( (ExpanderDataBand) m_pComp ).isFixMaster( );
		return ret;
	}

	/**
	 * setter method of fix master-band.
	 */
	public void jsFunction_SetFixMaster( boolean bFlag )
	{
		// The flags are added before the value changes. The name setters in this class add no
		// flags.
		if ( m_pComp == null )
			return;
		( (ExpanderDataBand) m_pComp ).marker.checkModifiable( 24 );
		( (ExpanderDataBand) m_pComp ).setFixMaster( bFlag );
	}

	/**
	 * getter method of fix title.
	 */
	public boolean jsFunction_IsFixTitle( )
	{
		boolean ret = false;
		if ( m_pComp == null )
			return ret;
		ret = ( (ExpanderDataBand) m_pComp ).isFixTitle( );
		return ret;
	}

	/**
	 * setter method of fix title.
	 */
	public void jsFunction_SetFixTitle( boolean bFlag )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderDataBand) m_pComp ).marker.checkModifiable( 24 );
		( (ExpanderDataBand) m_pComp ).setFixTitle( bFlag );
	}

	/**
	 * Is empty band?
	 */
	public boolean jsFunction_IsEmptyDataBand( )
	{
		boolean bFlag = false;
		if ( m_pComp == null )
			return bFlag;
		bFlag = ( (ExpanderDataBand) m_pComp ).isEmptyDataBand( );
		return bFlag;
	}

	/**
	 * Get binding order string.
	 * 
	 * @return String If return "", then no binding order is defined, else
	 *         binding order is to be returned.
	 */
	public String jsFunction_GetBindingOrderList( )
	{
		String sRet = "";
		if ( m_pComp == null )
			return sRet;
		// Entries are joined with a plain comma, e.g. [A, B] gives "A,B", the form the setter
		// below splits on.
		ObjectList bindingOrderList = ( (ExpanderDataBand) m_pComp ).getBindingOrderList( );
		if ( bindingOrderList == null || bindingOrderList.size( ) == 0 )
			return sRet;
		else
		{
			sRet = StringSplitter.join( ",", bindingOrderList );
		}
		return sRet;
	}

	/**
	 * Set binding order string.
	 */
	public void jsFunction_SetBindingOrderList( String sBindingOrderList )
	{
		if ( m_pComp == null )
			return;
		// To reset locale character
		String sBindingOrderList2 = OZ.normalize( sBindingOrderList );

		( (ExpanderDataBand) m_pComp ).marker.checkModifiable( 8 );
		// Each trimmed input name is kept, in input order, only if it already appears in the
		// current list. With a null list nothing is kept. E.g. current [A, B] and input "B, Z"
		// keep only B.
		ObjectList bindingOrderList = ( (ExpanderDataBand) m_pComp ).getBindingOrderList( );
		String[] tmpArray = StringSplitter.split( ",",
				sBindingOrderList2 );
		ObjectList validBinding = new ObjectList( String.class );
		for ( int i = 0; i < tmpArray.length; i++ )
		{
			String sTmp = OZ.trim( tmpArray[i] );
			if ( bindingOrderList != null )
			{
				for ( int j = 0; j < bindingOrderList.size( ); j++ )
				{
					// The match is exact and case-sensitive, and duplicates in the input are kept.
					if ( ( (String) bindingOrderList.get( j ) ).equals( sTmp ) )
					{
						validBinding.add( sTmp );
						break;
					}
				}
			}
		}
		// Only names already in the binding order are kept, joined with the internal separator
		String sList = StringSplitter.join( "#%$oz*&^",
				(String[]) validBinding.toArray( ) );
		( (ExpanderDataBand) m_pComp ).setBindingOrderList( sList, false );
	}
}
