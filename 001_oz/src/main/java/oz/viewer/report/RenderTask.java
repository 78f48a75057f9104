package oz.viewer.report;

import oz.viewer.ui.tasks.BackgroundTask;

/**
 * Opens and renders a list of child report settings one after the other.
 */
public class RenderTask extends BackgroundTask {
}
