package oz.viewer.render;

import java.io.IOException;
import oz.ApiContext;
import oz.ObjectList;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ReportException;
import oz.viewer.report.ReportViewer;
import oz.viewer.settings.FontConfig;
import oz.viewer.settings.LayoutCache;

/**
 * Renders the pages of a loaded document.
 */
public class PageRenderJob {

    public PageRenderJob(DocumentLoader document, ReportViewer viewer) {
        this.document = document;
        this.viewer = viewer;
    }

    /**
     * Renders the document's pages for printing with the print options (may be null).
     */
    public void run(FontConfig printOptions, LayoutCache layouts) {
        try {
            render(printOptions, layouts, null);
        } catch (IOException e) {
            throw new ReportException(e);
        }
    }

    /**
     * Draws the pages of the document loaded before (its template and data): the navigator lays
     * them out unless it holds them already; images are the page images already loaded (may be
     * null).
     */
    public void render(FontConfig printOptions, LayoutCache layouts, ObjectList images) throws IOException {
        // a document reopened from its work folder gets its navigator here, which reads its pages
        if (document != null && document.getNavigator() == null && ApiContext.current().flags > 0x200000)
            document.ensureNavigator();
        if (document == null || document.getNavigator() == null)
            return;
        if (!document.getNavigator().isLoaded())
            document.getNavigator().render();
    }

    private final DocumentLoader document;
    private final ReportViewer viewer;
}
