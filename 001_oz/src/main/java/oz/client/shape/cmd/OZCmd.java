package oz.client.shape.cmd;

import org.mozilla.javascript.ScriptableObject;

/**
 * Base of the script command objects: a Rhino host object wrapping one report-model object, held in
 * m_pComp. Subclasses expose their script functions as jsFunction_ methods; the script class name is
 * the Java simple name, so a wrapper is created with Context.newObject(scope, "OZC...Cmd", args).
 */
public class OZCmd extends ScriptableObject {

	private static final long serialVersionUID = 1L;

	/** The wrapped model object (a Shape, Page, Node, ReportTemplate ...), or null. */
	public Object m_pComp;

	public OZCmd() {}

	public OZCmd(Object pComp) {
		m_pComp = pComp;
	}

	@Override
	public String getClassName() {
		return getClass().getSimpleName();
	}
}
