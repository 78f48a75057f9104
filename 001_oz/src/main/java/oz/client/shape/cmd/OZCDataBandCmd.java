/*
 * Exposes a data band's binding, master, grouping and layout-flag properties to script callers
 * through jsFunction_ getters and setters that act on the wrapped m_pComp. When m_pComp is null,
 * each getter returns "", 0 or false and each setter does nothing; many methods also return early
 * unless m_pComp is a DataBand. String setters pass their argument through OZ.normalize, and
 * several call marker.checkModifiable before changing the band. The ODI, data-set and
 * grouping-field accessors branch on getElementType: for some types they read the component named
 * by getSourceName in the container, and for type 75 they treat m_pComp itself as a GroupingField.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.util.StringSplitter;
import oz.ObjectList;
import oz.DebugLog;
import oz.client.shape.DataSetInfo;
import oz.client.shape.DataBand;
import oz.client.shape.BandComponent;
import oz.client.shape.GroupingField;

/**
 * A data band.<br>
 * 
 * 
 */
public class OZCDataBandCmd extends OZCBandCmd
{

	/**
	 * Hands the wrapped component to OZCBandCmd, which the jsFunction_ methods below read back as
	 * m_pComp.
	 */
	public OZCDataBandCmd( Object comp )
	{
		super( comp );
	}

	public OZCDataBandCmd( )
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

		// A non-DataBand component yields "" rather than a ClassCastException.
		if ( ! ( m_pComp instanceof DataBand ) )
			return ret;
		ret = ( (DataBand) m_pComp ).getMasterName( );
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
		// Normalization runs before the type check, so a non-DataBand component discards the
		// normalized name unused.
		if ( ! ( m_pComp instanceof DataBand ) )
			return;
		( (DataBand) m_pComp ).setMasterName( sMasterName );
	}

	/**
	 * Get number of sub-bands.
	 */
	public int jsFunction_GetSubBandCount( )
	{
		int ret = 0;
		if ( m_pComp == null )
			return ret;
		if ( ! ( m_pComp instanceof DataBand ) )
			return ret;
		ObjectList subBands = ( (DataBand) m_pComp ).getSubBands( );
		// A band with no sub-band list reports 0, the same as an empty list.
		if ( subBands != null )
			ret = subBands.size( );
		return ret;
	}

	/**
	 * Set number of sub-bands.
	 */
	public void jsFunction_SetSubBandCount( int nSubBands )
	{
		if ( m_pComp == null )
			return;
		// The count is applied by resizing the band's own sub-band list with setSize, not by
		// replacing the list.
		if ( ! ( m_pComp instanceof DataBand ) )
			return;
		( (DataBand) m_pComp ).getSubBands( ).setSize( nSubBands );
	}

	/**
	 * Get name of ODI.
	 */
	public String jsFunction_GetODIName( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		// The element type decides where the ODI name comes from: a source component in the
		// container, or the band itself.
		int nType = ( (BandComponent) m_pComp ).getElementType( );
		// For types 7, 5 and 76 the name is read from the DataSetInfo of the container component
		// named by this component's getSourceName.
		if ( nType == 7 || nType == 5 || nType == 76 )
		{
			ret = ( (BandComponent) m_pComp ).getContainer( )
					.getComponent( ( (BandComponent) m_pComp ).getSourceName( ) ).
					getDataSetInfo( ).getODIName( );
		}
		else if ( nType == 21 )
		{
			BandComponent comp = null;
			DataSetInfo info = null;
			String sDataSetName = ( (BandComponent) m_pComp ).getSourceName( );
			try
			{
				comp = ( (BandComponent) m_pComp ).getContainer( )
						.getComponent( sDataSetName );
				if ( comp == null )
					comp = ( (BandComponent) m_pComp ).getContainer( ).findComponent( sDataSetName );
				info = comp.getDataSetInfo( );
			}
			catch ( DebugLog e )
			{
				// Just ignore
			}
			if ( info != null )
				ret = info.getODIName( );
		}
		else
		{
			// Any other type reads the band's own ODI name, and only when m_pComp is a DataBand.
			if ( m_pComp instanceof DataBand )
			{
				ret = ( (DataBand) m_pComp ).getODIName( );
			}
		}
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
		// Like the other setters here, a non-DataBand component is silently left unchanged.
		if ( ! ( m_pComp instanceof DataBand ) )
			return;
		( (DataBand) m_pComp ).setODIName( sODIName2 );
	}

	/**
	 * Get name of DataSet.
	 */
	public String jsFunction_GetDataSetName( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		// Same type dispatch as jsFunction_GetODIName, returning the data-set name instead of the
		// ODI name.
		int nType = ( (BandComponent) m_pComp ).getElementType( );
		if ( nType == 7 || nType == 5 || nType == 76 )
		{
			ret = ( (BandComponent) m_pComp ).getContainer( )
					.getComponent( ( (BandComponent) m_pComp ).getSourceName( ) ).
					getDataSetInfo( ).getDataSetName( );
		}
		else if ( nType == 21 )
		{
			BandComponent comp = null;
			DataSetInfo info = null;
			String sDataSetName = ( (BandComponent) m_pComp ).getSourceName( );
			try
			{
				comp = ( (BandComponent) m_pComp ).getContainer( )
						.getComponent( sDataSetName );
				if ( comp == null )
					comp = ( (BandComponent) m_pComp ).getContainer( ).findComponent( sDataSetName );
				info = comp.getDataSetInfo( );
			}
			catch ( DebugLog e )
			{
				// Just ignore
			}
			if ( info != null )
				ret = info.getDataSetName( );
		}
		else
		{
			if ( m_pComp instanceof DataBand )
			{
				// Here the band's own data-set name is used, not one taken from a source
				// component.
				ret = ( (DataBand) m_pComp ).getDataSetName( );
			}
		}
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
		if ( ! ( m_pComp instanceof DataBand ) )
			return;
		( (DataBand) m_pComp ).setDataSetName( sDataSetName2 );
	}

	/**
	 * Get grouping-field name-of a group-break band.
	 */
	public String jsFunction_GetGroupingFieldName( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		// Type 76 reads the GroupingField named by getSourceName, type 75 is itself the
		// GroupingField, and every other type returns "".
		int nType = ( (BandComponent) m_pComp ).getElementType( );
		if ( nType == 76 )
		{
			GroupingField field = (GroupingField) ( (BandComponent) m_pComp ).getContainer( )
					.getComponent( ( (BandComponent) m_pComp ).getSourceName( ) );
			ret = field.getGroupingFieldName( );
		}
		else if ( nType == 75 )
		{
			ret = ( (GroupingField) m_pComp ).getGroupingFieldName( );
		}
		return ret;

	}

	/**
	 * Set grouping-field name-of a group-break band.
	 */
	public void jsFunction_SetGroupingFieldName( String sGroupingFieldName )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sGroupingFieldName2 = OZ.normalize( sGroupingFieldName );

		( (DataBand) m_pComp ).marker.checkModifiable( 8 );
		// The modifiability check above runs before the type is known, so it applies even to types
		// that end up changing nothing.
		int nType = ( (DataBand) m_pComp ).getElementType( );
		if ( nType == 76 )
		{
			GroupingField field = (GroupingField) ( (DataBand) m_pComp ).getContainer( )
					.getComponent( ( (DataBand) m_pComp ).getSourceName( ) );
			field.setGroupingFieldName( sGroupingFieldName2 );
		}
		else if ( nType == 75 )
		{
			( (GroupingField) m_pComp ).setGroupingFieldName( sGroupingFieldName2 );
		}

	}

	/**
	 * Get sort-order of a group-break band.
	 */
	public String jsFunction_GetGroupingFieldSortOrder( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		// Same dispatch as jsFunction_GetGroupingFieldName (76 via the source component, 75
		// directly), here for the sort order.
		int nType = ( (DataBand) m_pComp ).getElementType( );
		if ( nType == 76 )
		{
			GroupingField field = (GroupingField) ( (DataBand) m_pComp ).getContainer( )
					.getComponent( ( (DataBand) m_pComp ).getSourceName( ) );
			ret = field.getSortOrder( );
		}
		else if ( nType == 75 )
		{
			ret = ( (GroupingField) m_pComp ).getSortOrder( );
		}
		return ret;

	}

	/**
	 * Set sort-order of a group-break band.
	 */
	public void jsFunction_SetGroupingFieldSortOrder( String sGroupingFieldOrder )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sGroupingFieldOrder2 = OZ.normalize( sGroupingFieldOrder );
		( (DataBand) m_pComp ).marker.checkModifiable( 8 );

		// Type 76 writes the sort order to the source GroupingField and type 75 to m_pComp; any
		// other type is left as is after the check.
		int nType = ( (DataBand) m_pComp ).getElementType( );
		if ( nType == 76 )
		{
			GroupingField field = (GroupingField) ( (DataBand) m_pComp ).getContainer( )
					.getComponent( ( (DataBand) m_pComp ).getSourceName( ) );
			field.setSortOrder( sGroupingFieldOrder2 );
		}
		else if ( nType == 75 )
		{
			( (GroupingField) m_pComp ).setSortOrder( sGroupingFieldOrder2 );
		}

	}

	/**
	 * Get sort-option of a group-break band.
	 */
	public String jsFunction_GetGroupingFieldSortOption( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		// Same 76/75 dispatch for the sort option; other types return "".
		int nType = ( (DataBand) m_pComp ).getElementType( );
		if ( nType == 76 )
		{
			GroupingField field = (GroupingField) ( (DataBand) m_pComp ).getContainer( )
					.getComponent( ( (DataBand) m_pComp ).getSourceName( ) );
			ret = field.getSortOption( );
		}
		else if ( nType == 75 )
		{
			ret = ( (GroupingField) m_pComp ).getSortOption( );
		}
		return ret;

	}

	/**
	 * Set sort-option of a group-break band.
	 */
	public void jsFunction_SetGroupingFieldSortOption( String sGroupingFieldOption )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sGroupingFieldOption2 = OZ.normalize( sGroupingFieldOption );
		( (DataBand) m_pComp ).marker.checkModifiable( 8 );

		// Writes the normalized sort option through the same 76/75 dispatch as the sort-order
		// setter.
		int nType = ( (DataBand) m_pComp ).getElementType( );
		if ( nType == 76 )
		{
			GroupingField field = (GroupingField) ( (DataBand) m_pComp ).getContainer( )
					.getComponent( ( (DataBand) m_pComp ).getSourceName( ) );
			field.setSortOption( sGroupingFieldOption2 );
		}
		else if ( nType == 75 )
		{
			( (GroupingField) m_pComp ).setSortOption( sGroupingFieldOption2 );
		}

	}

	/**
	 * Get value from fixed-flag property from a group-break band.
	 */
	public boolean jsFunction_IsFixPriorGroupHeader( )
	{
		boolean ret = false;
		if ( m_pComp == null )
			return ret;
		if ( ! ( m_pComp instanceof DataBand ) )
			return ret;
		// The flag is read straight from the band; it has no type-based dispatch.
		ret = ( (DataBand) m_pComp ).isFixPriorGroupHeader( );
		return ret;
	}

	/**
	 * Set value from fixed-flag property from a group-break band.
	 */
	public void jsFunction_SetFixPriorGroupHeader( boolean bFlag )
	{
		if ( m_pComp == null )
			return;
		if ( ! ( m_pComp instanceof DataBand ) )
			return;
		( (DataBand) m_pComp ).marker.checkModifiable( 8 );
		( (DataBand) m_pComp ).setFixPriorGroupHeader( bFlag );
	}

	/**
	 * getter method of fix master-band.
	 */
	public boolean jsFunction_IsFixMaster( )
	{
		boolean ret = false;
		if ( m_pComp == null )
			return ret;
		if ( ! ( m_pComp instanceof DataBand ) )
			return ret;
		ret = ( (DataBand) m_pComp ).isFixMaster( );
		return ret;
	}

	/**
	 * setter method of fix master-band.
	 */
	public void jsFunction_SetFixMaster( boolean bFlag )
	{
		if ( m_pComp == null )
			return;
		// The fix-master and fix-title setters pass 24 to checkModifiable, while the other
		// checking setters in this class pass 8.
		if ( ! ( m_pComp instanceof DataBand ) )
			return;
		( (DataBand) m_pComp ).marker.checkModifiable( 24 );
		( (DataBand) m_pComp ).setFixMaster( bFlag );
	}

	/**
	 * getter method of fix title.
	 */
	public boolean jsFunction_IsFixTitle( )
	{
		boolean ret = false;
		if ( m_pComp == null )
			return ret;
		if ( ! ( m_pComp instanceof DataBand ) )
			return ret;
		ret = ( (DataBand) m_pComp ).isFixTitle( );
		return ret;
	}

	/**
	 * setter method of fix title.
	 */
	public void jsFunction_SetFixTitle( boolean bFlag )
	{
		if ( m_pComp == null )
			return;
		// The modifiability check runs only after the DataBand check passes, so a non-DataBand
		// component is never checked.
		if ( ! ( m_pComp instanceof DataBand ) )
			return;

		( (DataBand) m_pComp ).marker.checkModifiable( 24 );

		( (DataBand) m_pComp ).setFixTitle( bFlag );
	}

	/**
	 * Is empty band?
	 */
	public boolean jsFunction_IsEmptyDataBand( )
	{
		boolean bFlag = false;
		if ( m_pComp == null )
			return bFlag;
		// Unlike the neighbouring getters, this one has no DataBand check before the cast.
		bFlag = ( (DataBand) m_pComp ).isEmptyDataBand( );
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
		if ( ! ( m_pComp instanceof DataBand ) )
			return sRet;
		ObjectList bindingOrderList = ( (DataBand) m_pComp ).getBindingOrderList( );
		// A null or empty binding order both give "", so a caller cannot tell them apart.
		if ( bindingOrderList == null || bindingOrderList.size( ) == 0 )
			return sRet;
		else
		{
			// Names are joined with ",", the separator jsFunction_SetBindingOrderList splits on,
			// so this result can be passed back to it unchanged.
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
		if ( ! ( m_pComp instanceof DataBand ) )
			return;
		// To reset locale character
		String sBindingOrderList2 = OZ.normalize( sBindingOrderList );

		( (DataBand) m_pComp ).marker.checkModifiable( 8 );
		// The current binding order acts as the whitelist for the new one; if it is null, every
		// requested name is dropped and an empty join is stored.
		ObjectList bindingOrderList = ( (DataBand) m_pComp ).getBindingOrderList( );
		String[] tmpArray = StringSplitter.split( ",",
				sBindingOrderList2 );
		ObjectList validBinding = new ObjectList( String.class );
		// Output order follows the input string, not the existing list: with current [A, B, C] and
		// input " C, X ,A" the names are trimmed, X is dropped, and validBinding becomes [C, A].
		for ( int i = 0; i < tmpArray.length; i++ )
		{
			String sTmp = OZ.trim( tmpArray[i] );
			if ( bindingOrderList != null )
			{
				// The break stops after the first match, so each input token is added at most once
				// per appearance; a name repeated in the input is added each time it appears.
				for ( int j = 0; j < bindingOrderList.size( ); j++ )
				{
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
		( (DataBand) m_pComp ).setBindingOrderList( sList, false );
	}

}
