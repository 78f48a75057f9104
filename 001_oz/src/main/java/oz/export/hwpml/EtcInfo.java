package oz.export.hwpml;

/**
 * Document-wide information of a DOCX document.
 */
public class EtcInfo {
}
