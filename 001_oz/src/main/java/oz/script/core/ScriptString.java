package oz.script.core;

/**
 * A text value of the template script.
 */
public class ScriptString extends ScriptVariable {
}
