package oz.viewer.export;

import oz.viewer.settings.DocSettings;

/**
 * Holds the viewer's export job: the export whose files are being finished (zipped, handed to a
 * post-processing plug-in). The export task starts it with the export's settings and stops it
 * when the export ends, whether it succeeded or not.
 */
public class ExportJobHolder {

    public final Job job = new Job();

    /**
     * The running export, with its settings.
     */
    public static class Job {

        public synchronized void start(DocSettings settings) {
            this.settings = settings;
            running = true;
        }

        public synchronized void stop() {
            running = false;
            settings = null;
        }

        /**
         * The settings of the running export, or null.
         */
        public synchronized DocSettings getSettings() {
            return settings;
        }

        private boolean running;
        private DocSettings settings;
    }
}
