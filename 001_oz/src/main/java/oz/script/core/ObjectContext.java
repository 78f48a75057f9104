package oz.script.core;

/**
 * The script context of a report template: the Rhino context and scope its scripts run in.
 */
public class ObjectContext {
}
