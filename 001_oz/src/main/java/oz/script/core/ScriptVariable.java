package oz.script.core;

/**
 * A named value of the template script: its value is a ScriptNumber, ScriptString, Calendar or ScriptFunction.
 */
public class ScriptVariable {
}
