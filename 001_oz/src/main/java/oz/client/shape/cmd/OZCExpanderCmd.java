package oz.client.shape.cmd;

import oz.client.shape.ExpanderComponent;

/**
 * expanderComponent.<br>
 * 
 * 
 */
public class OZCExpanderCmd extends OZCCompCmd
{

	/**
	 * Every method returns 0 or false, or does nothing, when the component is null; otherwise it
	 * casts to ExpanderComponent without a type check.
	 */
	public OZCExpanderCmd( Object comp )
	{
		super( comp );
	}

	public OZCExpanderCmd( )
	{
	}

	/**
	 * Get number of dummyHeaders.
	 */
	public int jsFunction_GetDummyHeaderCount( )
	{
		int ret = 0;
		if ( m_pComp == null )
			return ret;

		ret = ( (ExpanderComponent) m_pComp ).getDummyHeaders( ).size( );

		return ret;
	}

	/**
	 * Set number of dummyHeaders.
	 */
	public void jsFunction_SetDummyHeaderCount( int nDummyHeaders )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).getDummyHeaders( ).setSize( nDummyHeaders );
	}

	/**
	 * Get number of dummyFooters.
	 */
	public int jsFunction_GetDummyFooterCount( )
	{
		int ret = 0;
		if ( m_pComp == null )
			return ret;

		ret = ( (ExpanderComponent) m_pComp ).getDummyFooters( ).size( );

		return ret;
	}

	/**
	 * Set number of dummyFooters.
	 */
	public void jsFunction_SetDummyFooterCount( int nDummyFooters )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).getDummyFooters( ).setSize( nDummyFooters );
	}

	/**
	 * Get value of force-new-page.
	 */
	public boolean jsFunction_IsForceNewPage( )
	{
		if ( m_pComp == null )
			return false;
		return ( (ExpanderComponent) m_pComp ).isForceNewPage( );
	}

	/**
	 * Set value of force-new-page.
	 */
	public void jsFunction_SetForceNewPage( boolean bForceNewPage )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).setForceNewPage( bForceNewPage );
	}

	/**
	 * Gets repeat number.
	 */
	public int jsFunction_GetRepeatNumber( )
	{
		int ret = 0;
		if ( m_pComp == null )
			return ret;
		ret = ( (ExpanderComponent) m_pComp ).getRepeatNumber( );
		return ret;
	}

	/**
	 * Sets repeat number.
	 */
	public void jsFunction_SetRepeatNumber( int nRepeatNumber )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).setRepeatNumber( nRepeatNumber );
	}

	/**
	 * getter method of enable
	 */
	public boolean jsFunction_IsEnable( )
	{
		if ( m_pComp == null )
			return false;
		return ( (ExpanderComponent) m_pComp ).isEnable( );
	}

	/**
	 * setter method of enable.
	 */
	public void jsFunction_SetEnable( boolean bEnabled )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).setEnable( bEnabled );
	}

	/**
	 * getter method of invisible
	 */
	public boolean jsFunction_IsInvisible( )
	{
		if ( m_pComp == null )
			return false;
		// Invisible is stored as the negation of visible, so passing true to the setter hides the
		// component.
		return !( (ExpanderComponent) m_pComp ).isVisible( );
	}

	/**
	 * setter method of invisible.
	 */
	public void jsFunction_SetInvisible( boolean bInvisible )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).setVisible( !bInvisible );
	}

	/**
	 * getter method of autoSize.
	 */
	public boolean jsFunction_IsAutoSize( )
	{
		if ( m_pComp == null )
			return false;
		return ( (ExpanderComponent) m_pComp ).isAutoSize( );
	}

	/**
	 * setter method of autoSize.
	 */
	public void jsFunction_SetAutoSize( boolean bAutoSize )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).setAutoSize( bAutoSize );
	}

	/**
	 * getter method of StopAtPageEnd.
	 */
	public boolean jsFunction_IsStopAtPageEnd( )
	{
		if ( m_pComp == null )
			return false;
		return ( (ExpanderComponent) m_pComp ).isStopAtPageEnd( );
	}

	/**
	 * setter method of Stop-At-Page-End.
	 */
	public void jsFunction_SetStopAtPageEnd( boolean bStopAtPageEnd )
	{
		if ( m_pComp == null )
			return;
		( (ExpanderComponent) m_pComp ).setStopAtPageEnd( bStopAtPageEnd );
	}

	/**
	 * Space is remained.
	 */
	public boolean jsFunction_IsSpaceRemained( double dSpace )
	{
		boolean isOK = false;
		if ( m_pComp == null )
			return isOK;
		( (ExpanderComponent) m_pComp ).marker.checkModifiable( 33554434 );

		// dSpace is converted with fromUserUnit before the container's overflow check. The
		// result is true only when isOverflow returns false.
		double remainSpace = ( (ExpanderComponent) m_pComp ).marker.fromUserUnit( dSpace );
		// Without a positive requested space, the component's own height is checked
		if ( remainSpace > 0 )
			isOK = ( (ExpanderComponent) m_pComp ).getContainer( )
					.isOverflow( remainSpace ) ? false : true;
		else
			isOK = ( (ExpanderComponent) m_pComp ).getContainer( )
					.isOverflow( ( (ExpanderComponent) m_pComp )
							.getHeight( ) ) ? false : true;

		return isOK;
	}

	/**
	 * Get the remains of space.
	 */
	public double jsFunction_GetEmptySpace( )
	{
		double remainSpace = 0.0;
		if ( m_pComp == null )
			return remainSpace;

		( (ExpanderComponent) m_pComp ).marker.checkModifiable( 33554434 );
		// The container's remaining space is returned through toUserUnit, while IsSpaceRemained
		// converts its argument with fromUserUnit.
		remainSpace = ( (ExpanderComponent) m_pComp ).marker.toUserUnit(

				( (ExpanderComponent) m_pComp ).getContainer( ).getRemainingSpace( ) );
		return remainSpace;
	}
}
