package oz.export.hwpml;

/**
 * One section of the word-processor document: page size, margins and orientation.
 */
public class SectionInfo {
}
