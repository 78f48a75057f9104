/*
 * Background task that asks the viewer to ensure the given page is loaded, passing the refresh
 * flag through, and returns null.
 */
package oz.viewer.report;

import oz.viewer.common.task.ViewerTask;
import oz.viewer.document.DocumentLoader;

class PageShowTask extends ViewerTask {
	
	final ReportViewer viewer;
	final DocumentLoader page;
	final boolean refresh;
	
	PageShowTask(ReportViewer viewer, DocumentLoader page, boolean refresh) {
		this.viewer = viewer;
		this.page = page;
		this.refresh = refresh;
	}
	
	@Override
	public Object execute() {		
		viewer.ensurePageLoaded(page, refresh);
		
		return null;
	}
}
