package oz.export.hwpml;

/**
 * An id handed out for a part of a DOCX document.
 */
public class IdRef {
}
