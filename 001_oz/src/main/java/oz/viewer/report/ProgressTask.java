package oz.viewer.report;

import oz.viewer.ui.tasks.BackgroundTask;
import java.io.IOException;
import oz.ObjectList;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ReportException;

/**
 * Loads and renders a document while the progress dialog shows.
 */
public class ProgressTask extends BackgroundTask {

    ProgressTask(ReportViewer viewer, DocumentLoader document, ObjectList history) {
        this.viewer = viewer;
        this.document = document;
        this.history = history;
    }

    /**
     * Opens the document in the viewer: it is loaded, rendered and shown. The result is whether
     * that succeeded.
     */
    @Override
    public Object doInBackground() {
        try {
            return Boolean.valueOf(viewer.openReport(document, history));
        } catch (IOException e) {
            throw new ReportException(e);
        }
    }

    final ReportViewer viewer;
    final DocumentLoader document;
    final ObjectList history;
}
