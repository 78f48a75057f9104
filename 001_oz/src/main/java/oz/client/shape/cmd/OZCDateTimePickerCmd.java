package oz.client.shape.cmd;

import oz.OZ;
import oz.base.Calendar;
import oz.client.util.DateFormatter;
import oz.DateHolder;
import oz.client.shape.Shape;
import oz.client.shape.DateShape;
import oz.client.shape.ButtonElement;
import oz.client.shape.BaseShape;
import oz.client.util.DateTimeValue;

/**
 * This class implements the client command of a button element component with a
 * drop down calendar to select date on user's client side.<br>
 * 
 * 
 */
public class OZCDateTimePickerCmd extends OZCOneICCmd
{

	public OZCDateTimePickerCmd( Object comp )
	{
		super( comp );
	}

	public OZCDateTimePickerCmd( )
	{
	}

	/**
	 * Gets Date value of Date-Time picker.
	 */
	public String jsFunction_GetValueDate( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;
		ret = ( (DateShape) m_pComp ).getValue( );
		return ret;
	}

	/**
	 * Sets data value of Date-Time picker.
	 */
	public void jsFunction_SetValueDate( String sDate )
	{
		// The date string is stored as given, without being parsed against the pattern.
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sDate2 = OZ.normalize( sDate );
		// Change data
		( (DateShape) m_pComp ).setValue( sDate2 );
		( (Shape) m_pComp ).refresh(true, 15 );
	}

	/**
	 * Convert max date or min date to "MM/dd/yyyy" format string. If date
	 * string is empty or "TODAY", the picker's own date or the current
	 * runtime date is used.
	 */
	private String ConvertMaxMinDate( String sDate1 )
	{
		// Parsing and formatting use the locale of the picker's context.
		DateFormatter dateFormat = new DateFormatter( );
		dateFormat.setLocale( ( (Shape) m_pComp ).marker.settings.locale );

		Calendar current = null;
		DateHolder holder = null;
		// An empty or "TODAY" limit resolves to the picker's own time when it holds a concrete
		// date, or to the current runtime time otherwise. If the DateTimeValue is null, the
		// current runtime time is used as well.
		if ( OZ.isEmpty( sDate1 )
				|| OZ.compare( sDate1, "TODAY" ) == 0 )
		{
			String sDate = ( (DateShape) m_pComp ).getValue( );
			if ( ! OZ.isEmpty( sDate )
					&& OZ.compare( sDate, "TODAY" ) != 0 )
			{
				DateTimeValue value = ( (ButtonElement) m_pComp ).getLastInputRevisionTime( );
				if ( value == null )
				{
					current = new Calendar( ( (Shape) m_pComp ).marker.currentTime( ) );
					holder = new DateHolder( current );

				}
				else
				{
					current = new Calendar( value.saveTime );

					holder = new DateHolder( current );
				}
			}
			else
			{
				current = new Calendar( ( (Shape) m_pComp ).marker.currentTime( ) );
				holder = new DateHolder( current );
			}
		}
		else
		{
			// Format "MM/dd/yyyy HH:mm:ss" as the first priority.
			try
			{
				current = new Calendar( );
				holder = new DateHolder( current );

				dateFormat.parse( holder, sDate1, "MM/dd/yyyy HH:mm:ss" );
			}
			catch ( Exception e )
			{
				// A throwing parse is treated the same as one that left no value, so the next
				// pattern is tried.
				holder = null;
			}
			if ( holder == null || holder.value == null )
			{
				try
				{
					current = new Calendar( );
					holder = new DateHolder( current );
					dateFormat.parse( holder, sDate1, "MM/dd/yyyy" );
				}
				catch ( Exception e )
				{
					holder = null;
				}
			}
			// If neither pattern matches, a freshly built Calendar is formatted instead, so an
			// unparseable limit is replaced rather than rejected.
			if ( holder == null || holder.value == null )
			{
				current = new Calendar( );
				holder = new DateHolder( current );
			}

		}
		dateFormat.setCalendar( (Calendar) holder.value );
		// The output is always formatted as "MM/dd/yyyy", so any time of day in the stored limit
		// is dropped.
		return dateFormat.format( "MM/dd/yyyy" );
	}

	/**
	 * Gets max date of Date-Time picker.
	 */
	public String jsFunction_GetMaxDate( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;

		// The stored limit is converted on every read, so "TODAY" comes back as a concrete date
		// string.
		String sDate1 = ( (DateShape) m_pComp ).getMaxDate( );
		ret = ConvertMaxMinDate( sDate1 );
		return ret;
	}

	/**
	 * Sets max date of Date-Time picker.
	 */
	public void jsFunction_SetMaxDate( String sDate )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sDate2 = OZ.normalize( sDate );
		( (DateShape) m_pComp ).setMaxDate( sDate2 );
		( (Shape) m_pComp ).refresh(true, 65552 );
	}

	/**
	 * Gets min date of Date-Time picker.
	 */
	public String jsFunction_GetMinDate( )
	{
		String ret = "";
		if ( m_pComp == null )
			return ret;

		String sDate1 = ( (DateShape) m_pComp ).getMinDate( );
		ret = ConvertMaxMinDate( sDate1 );
		return ret;
	}

	/**
	 * Sets min date of Date-Time picker.
	 */
	public void jsFunction_SetMinDate( String sDate )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sDate2 = OZ.normalize( sDate );
		( (DateShape) m_pComp ).setMinDate( sDate2 );
		( (Shape) m_pComp ).refresh(true, 65552 );
	}

	/**
	 * Sets format of Date-Time picker.
	 */
	public void jsFunction_SetPattern( String sPatter )
	{
		if ( m_pComp == null )
			return;
		// Reset locale character
		String sPatter2 = OZ.normalize( sPatter );
		( (Shape) m_pComp ).marker.checkModifiable( 768 );
		// A concrete value is parsed with the old pattern before the pattern changes, then
		// formatted again with the new one. An empty or "TODAY" value is kept as it is.
		String sDate = ( (ButtonElement) m_pComp ).getValue( );
		if ( OZ.isEmpty( sDate )
				|| OZ.compare( sDate, "TODAY" ) == 0 )
		{

			( (ButtonElement) m_pComp ).setPattern( sPatter2 );
		}
		else
		{
			// Keep the current date so it can be re-formatted with the new pattern
			Calendar current = ( (DateShape) m_pComp ).parseDate( sDate );

			( (ButtonElement) m_pComp ).setPattern( sPatter2 );

			( (BaseShape) m_pComp ).setValue( ( (DateShape) m_pComp )
					.formatDate( current ) );
		}
		( (Shape) m_pComp ).refresh(true, 65567 );
	}

	/**
	 * Gets date time in long type of Date-Time picker.
	 */
	public double jsFunction_GetDateTime( )
	{
		double ret = 0;
		if ( m_pComp == null )
			return ret;

		String sDate = ( (DateShape) m_pComp ).getValue( );
		// The stored value is parsed with the picker's current pattern.
		Calendar current = ( (DateShape) m_pComp ).parseDate( sDate );
		ret = current.getTime( );
		return ret;
	}

	/**
	 * Sets date time in long type of Date-Time picker.
	 */
	public void jsFunction_SetDateTime( double lTime )
	{
		if ( m_pComp == null )
			return;
		( (Shape) m_pComp ).marker.checkModifiable( 768 );

		// The script passes a double, which is truncated to a long, e.g. 1500.9 becomes 1500.
		Calendar current = new Calendar( (long) lTime );
		( (BaseShape) m_pComp ).setValue( ( (DateShape) m_pComp )
				.formatDate( current ) );
		( (Shape) m_pComp ).refresh(true, 65567 );
	}
}
