package oz.script.core;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The script context of a report template: the Rhino context its scripts run in and the scope
 * they share. Script objects are created with context.newObject(scope, className, args).
 */
public class ObjectContext {

    public ObjectContext(Context context, Scriptable scope) {
        this.context = context;
        this.scope = scope;
    }

    /**
     * Runs the script text (which assigns a function to name) in the scope, so the function can
     * later be called by name.
     */
    public void defineFunction(String name, String script) {
        context.evaluateString(scope, script, name, 1, null);
    }

    /** the Rhino context */
    public Context context;

    /** the shared scope */
    public Scriptable scope;
}
