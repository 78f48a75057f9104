package oz.viewer.report;

import oz.viewer.ui.tasks.BackgroundTask;

/**
 * Loads and renders a document while the progress dialog shows.
 */
public class ProgressTask extends BackgroundTask {
}
