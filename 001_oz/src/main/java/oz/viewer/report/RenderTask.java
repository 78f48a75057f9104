package oz.viewer.report;

import oz.viewer.ui.tasks.BackgroundTask;
import java.io.IOException;
import oz.ObjectList;
import oz.viewer.error.ReportException;
import oz.viewer.settings.DocSettings;

/**
 * Opens and renders a list of child report settings one after the other.
 */
public class RenderTask extends BackgroundTask {

    RenderTask(ReportViewer viewer, ObjectList jobs) {
        this.viewer = viewer;
        this.jobs = jobs;
    }

    /**
     * Opens a report for each settings of the list, in order.
     */
    @Override
    public Object doInBackground() {
        try {
            for (int i = 0; i < jobs.size(); i++)
                viewer.openReport((DocSettings)jobs.get(i), true);
        } catch (IOException e) {
            throw new ReportException(e);
        }
        return null;
    }

    final ReportViewer viewer;
    /** the settings of the reports to open (DocSettings) */
    final ObjectList jobs;
}
