package oz.script.core;

/**
 * A number value of the template script.
 */
public class ScriptNumber extends ScriptVariable {
}
