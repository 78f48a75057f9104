package oz.script.core;

/**
 * A function value of the template script, kept as its source text.
 */
public class ScriptFunction {

    public ScriptFunction(String source) {
        this.source = source == null ? "" : source;
    }

    public String source;

    @Override
    public String toString() {
        return source;
    }
}
