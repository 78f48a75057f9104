package oz.viewer.resources;

/**
 * Viewer texts by numeric id.
 */
public class StringTable {
}
