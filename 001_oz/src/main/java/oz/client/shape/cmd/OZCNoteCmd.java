/*
 * Script-facing getters and setters for the top and bottom note margins of the bound component,
 * treated as NoteMargins. Each calls marker.checkModifiable(24) before reading or writing, and
 * returns 0 or does nothing when no component is bound.
 */
package oz.client.shape.cmd;

import oz.client.shape.NoteMargins;

public class OZCNoteCmd extends OZCOneCmd {
	
	public OZCNoteCmd(Object screen) {
		super(screen);
	}
	
	public OZCNoteCmd() {
		super();
	}
	
	public double jsFunction_GetTopNoteMargin() {
		if ( m_pComp == null )
			return 0;
		((NoteMargins)m_pComp).marker.checkModifiable(24);
		return ((NoteMargins)m_pComp).getTopMargin();
	}
	
	/**
	 * Unlike the filter setters, no refresh follows the margin change.
	 */
	public void jsFunction_SetTopNoteMargin( double v ) {
		if ( m_pComp == null )
			return;
		((NoteMargins)m_pComp).marker.checkModifiable(24);
		((NoteMargins)m_pComp).setTopMargin(v);
	}
	
	public double jsFunction_GetBottomNoteMargin() {
		if ( m_pComp == null )
			return 0;
		((NoteMargins)m_pComp).marker.checkModifiable(24);
		return ((NoteMargins)m_pComp).getBottomMargin();
	}
	
	public void jsFunction_SetBottomNoteMargin( double v ) {
		if ( m_pComp == null )
			return;
		((NoteMargins)m_pComp).marker.checkModifiable(24);
		((NoteMargins)m_pComp).setBottomMargin(v);
	}

}
