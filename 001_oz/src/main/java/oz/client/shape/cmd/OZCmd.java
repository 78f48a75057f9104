package oz.client.shape.cmd;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import oz.client.shape.Shape;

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

	/**
	 * A name the object and its class do not define is the component of that name nearest to the
	 * wrapped shape (this.Button1 in a script), when there is one.
	 */
	@Override
	public Object get(String name, Scriptable start) {
		Object value = super.get(name, start);
		if (value != NOT_FOUND || !(m_pComp instanceof Shape) || getPrototype() == null
				|| ScriptableObject.hasProperty(getPrototype(), name)) {
			return value;
		}
		Shape component = ((Shape)m_pComp).findNearest(name);
		return component == null ? NOT_FOUND : component.getScriptObject(true);
	}

	@Override
	public boolean has(String name, Scriptable start) {
		return super.has(name, start) || m_pComp instanceof Shape && getPrototype() != null
				&& !ScriptableObject.hasProperty(getPrototype(), name) && ((Shape)m_pComp).findNearest(name) != null;
	}
}
