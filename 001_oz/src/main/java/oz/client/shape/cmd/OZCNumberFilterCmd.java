/*
 * Script bridge to a number filter: setters change a formatting or validation option and then call
 * refresh(false) on the shape, and getters read the option back. The text and number helpers apply
 * the filter's min/max limits, and the min/max setters take strings where an empty string means no
 * bound, stored as NaN. With no component bound, setters do nothing and getters return defaults.
 */
package oz.client.shape.cmd;

import oz.OZ;
import oz.client.shape.filter.NumberFilter;
import oz.client.shape.Shape;
import oz.IntHolder;

public class OZCNumberFilterCmd extends OZCCompCmd {
	
	public OZCNumberFilterCmd(Object screen) {
		super(screen);
	}
	
	public OZCNumberFilterCmd() {
		super();
	}
	
	public void jsFunction_SetShowThousandSeparator(boolean isShowThousandSeparator) {
		if ( m_pComp == null )
			return;
		((NumberFilter)m_pComp).setShowThousandSeparator(isShowThousandSeparator);
		((Shape)m_pComp).refresh(false);
	}
	
	public boolean jsFunction_IsShowThousandSeparator() {
		if ( m_pComp == null )
			return false;
		return ((NumberFilter)m_pComp).isShowThousandSeparator();
	}
	
	public void jsFunction_SetMinusSignAllowed(boolean isMinusSignAllowed) {
		if ( m_pComp == null )
			return;
		((NumberFilter)m_pComp).setMinusSignAllowed(isMinusSignAllowed);
		((Shape)m_pComp).refresh(false);
	}
	
	public boolean jsFunction_IsMinusSignAllowed() {
		if ( m_pComp == null )
			return false;
		return ((NumberFilter)m_pComp).isMinusSignAllowed();
	}
	
	public void jsFunction_SetEmptyAllowed(boolean isEmptyAllowed) {
		if ( m_pComp == null )
			return;
		((NumberFilter)m_pComp).setEmptyAllowed(isEmptyAllowed);
		((Shape)m_pComp).refresh(false);
	}
	
	/**
	 * Returns true rather than false when unbound, so an unbound filter reports empty input as
	 * allowed.
	 */
	public boolean jsFunction_IsEmptyAllowed() {
		if ( m_pComp == null )
			return true;
		return ((NumberFilter)m_pComp).isEmptyAllowed();
	}
	
	public void jsFunction_SetRequiredScale(int requiredScale) {
		if ( m_pComp == null )
			return;
		((NumberFilter)m_pComp).setRequiredScale(requiredScale);
		((Shape)m_pComp).refresh(false);
	}
	
	public int jsFunction_GetRequiredScale() {
		if ( m_pComp == null )
			return 0;
		return ((NumberFilter)m_pComp).getRequiredScale();
	}
	
	public void jsFunction_SetMaxScale(int maxScale) {
		if ( m_pComp == null )
			return;
		((NumberFilter)m_pComp).setMaxScale(maxScale);
		((Shape)m_pComp).refresh(false);
	}
	
	public int jsFunction_GetMaxScale() {
		if ( m_pComp == null )
			return 0;
		return ((NumberFilter)m_pComp).getMaxScale();
	}
	
	public void jsFunction_SetPrefix(String prefix) {
		if ( m_pComp == null )
			return;
		((NumberFilter)m_pComp).setPrefix(prefix);
		((Shape)m_pComp).refresh(false);
	}
	
	public String jsFunction_GetPrefix() {
		if ( m_pComp == null )
			return "";
		return ((NumberFilter)m_pComp).getPrefix();
	}
	
	public void jsFunction_SetPostfix(String postfix) {
		if ( m_pComp == null )
			return;
		((NumberFilter)m_pComp).setPostfix(postfix);
		((Shape)m_pComp).refresh(false);
	}
	
	public String jsFunction_GetPostfix() {
		if ( m_pComp == null )
			return "";
		return ((NumberFilter)m_pComp).getPostfix();
	}
	
	/**
	 * Formats text the way the filter would show it; when min or max limits exist, the text first
	 * goes through normalize so the limits apply before format runs. offset starts at 0, and its
	 * updated value is not read afterwards.
	 */
	public String jsFunction_GetFilteredText(String text) {
		if ( m_pComp == null )
			return "";
		IntHolder offset = new IntHolder(0);
		String srcText = text;
		if ( ((NumberFilter)m_pComp).hasLimits() ) {
			srcText = ((NumberFilter)m_pComp).normalize(srcText);
		}
		return ((NumberFilter)m_pComp).format(srcText, offset, true, "", true);
	}
	
	/**
	 * Parses the text and clamps it into [min, max], skipping any bound that is NaN; e.g. with min
	 * 0 and max 100, "150" gives 100 and "-5" gives 0. A NaN parse result passes through
	 * unchanged, since comparisons with NaN are false. Returns NaN when unbound.
	 */
	public double jsFunction_GetFilteredNumber(String text) {
		if ( m_pComp == null )
			return Double.NaN;
		double dValue = ((NumberFilter)m_pComp).parseNumber(text);
		if ( ((NumberFilter)m_pComp).hasLimits() ) {
			double maxVal = ((NumberFilter)m_pComp).getMaxValue();
			double minVal = ((NumberFilter)m_pComp).getMinValue();
			// clamp the parsed value into the configured range
			if ( !Double.isNaN(minVal) ) {
				if ( minVal > dValue )
					dValue = minVal;
			}
			if ( !Double.isNaN(maxVal) ) {
				if ( maxVal < dValue )
					dValue = maxVal;
			}
		}

		return dValue;
	}
	
	public void jsFunction_SetMaxVal(String maxVal) {
		if ( m_pComp == null )
			return;
		// NaN means no maximum, so an empty string clears the limit rather than setting it to
		// zero.
		double dMaxVal = Double.NaN;
		if ( !OZ.isEmpty(maxVal) ) {
			dMaxVal = OZ.toDouble(maxVal);
		}
		((NumberFilter)m_pComp).setMaxValue(dMaxVal);
		((Shape)m_pComp).refresh(false);
	}
	
	public String jsFunction_GetMaxVal() {
		if ( m_pComp == null )
			return "";
		String retVal = "";
		// An unset (NaN) maximum reads back as the empty string, matching SetMaxVal; a set value
		// uses Java's double text, e.g. 100 reads back as "100.0".
		if ( !Double.isNaN(((NumberFilter)m_pComp).getMaxValue()) ) {
			retVal = String.valueOf(((NumberFilter)m_pComp).getMaxValue());
		}
		
		return retVal;
	}
	
	public void jsFunction_SetMinVal(String minVal) {
		if ( m_pComp == null )
			return;
		// Same convention as SetMaxVal: empty input clears the minimum by storing NaN.
		double dMinVal = Double.NaN;
		if ( !OZ.isEmpty(minVal) ) {
			dMinVal = OZ.toDouble(minVal);
		}
		((NumberFilter)m_pComp).setMinValue(dMinVal);
		((Shape)m_pComp).refresh(false);
	}
	
	public String jsFunction_GetMinVal() {
		if ( m_pComp == null )
			return "";
		String retVal = "";
		if ( !Double.isNaN(((NumberFilter)m_pComp).getMinValue()) ) {
			retVal = String.valueOf(((NumberFilter)m_pComp).getMinValue());
		}
		
		return retVal;
	}
}
