package oz.script.core;

/**
 * A named global value of a template script: value is a ScriptNumber, ScriptString,
 * oz.base.Calendar or ScriptFunction.
 */
public class ScriptVariable {

    public ScriptVariable(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String name;
    public Object value;
}
