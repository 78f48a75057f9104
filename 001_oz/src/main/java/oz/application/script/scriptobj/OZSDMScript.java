package oz.application.script.scriptobj;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The script host of the data-module scripts: the Rhino context and scope in which the ZSOMeta
 * objects (ZSOMetaODI, ZSOMetaDataStore, ZSOMetaDataSet) are created.
 */
public class OZSDMScript {

    public OZSDMScript(Context context, Scriptable scope) {
        m_context = context;
        m_scope = scope;
    }

    /** the Rhino context the scripts run in */
    public Context m_context;

    /** the scope the script objects are created in */
    public Scriptable m_scope;
}
