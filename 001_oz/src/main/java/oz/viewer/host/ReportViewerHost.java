package oz.viewer.host;

import oz.viewer.settings.ExportSettings;

/**
 * Options of the word-processor (HWPML) export, besides the options every export format has.
 */
public class ReportViewerHost extends ExportSettings {
}
