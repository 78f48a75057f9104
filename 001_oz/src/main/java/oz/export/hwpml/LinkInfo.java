package oz.export.hwpml;

/**
 * A hyperlink of a DOCX document.
 */
public class LinkInfo {
}
