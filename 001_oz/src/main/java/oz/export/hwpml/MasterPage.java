package oz.export.hwpml;

/**
 * The master page (background) of a word-processor section.
 */
public class MasterPage {
}
