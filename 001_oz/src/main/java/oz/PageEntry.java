package oz;

/**
 * An entry of a page list handed to a render.
 */
public class PageEntry {
}
