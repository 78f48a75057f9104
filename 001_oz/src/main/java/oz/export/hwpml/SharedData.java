package oz.export.hwpml;

/**
 * Data shared by the parts of a DOCX document.
 */
public class SharedData {
}
