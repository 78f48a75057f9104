package oz.application.script.scriptobj;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import oz.cframework.cp.client.OZDataInfo;

/**
 * The script host of the data-module scripts: the Rhino context and scope in which the ZSOMeta
 * objects (ZSOMetaODI, ZSOMetaDataStore, ZSOMetaDataSet) are created.
 */
public class OZSDMScript {

    public OZSDMScript(Context context, Scriptable scope) {
        m_context = context;
        m_scope = scope;
    }

    /**
     * Runs a data-module script with info bound as odi (a ZSOMetaODI made by this host); the
     * script's result.
     */
    public Object run(OZDataInfo info, String script) {
        ScriptableObject.putProperty(m_scope, "odi", m_context.newObject(m_scope, "ZSOMetaODI", new Object[] { this, info }));
        return m_context.evaluateString(m_scope, script, "odi", 1, null);
    }

    /** the Rhino context the scripts run in */
    public Context m_context;

    /** the scope the script objects are created in */
    public Scriptable m_scope;
}
