package oz.export.hwpml.model;

/**
 * What an HWPX section part is written from.
 */
public class SectionModel {
}
