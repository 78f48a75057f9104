package oz.script.core;

/**
 * A function value of the template script.
 */
public class ScriptFunction extends ScriptVariable {
}
