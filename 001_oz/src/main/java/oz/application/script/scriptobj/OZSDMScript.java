package oz.application.script.scriptobj;

/**
 * The script host of the data-module scripts: the Rhino context and scope the ZSOMeta objects are created in.
 */
public class OZSDMScript {
}
