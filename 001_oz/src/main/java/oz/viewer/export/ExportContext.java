package oz.viewer.export;

import oz.viewer.settings.ExportSettings;

/**
 * Options of the document-layout exports (ODT, DOCX), besides the options every export format
 * has.
 */
public class ExportContext extends ExportSettings {
}
