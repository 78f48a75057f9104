/*
 * Background task that loads a report URL into fresh documents for as long as the viewer's
 * selection stays ready. Each pass creates an empty document and renders it from the storage
 * context. It then applies parameters, points the first item at the URL, lets the selection apply
 * its report state and shows progress. A ReportException notifies the viewer, marks the page
 * modified, reports the error, re-attaches the page, clears the selection and returns false.
 */
package oz.viewer.report;

import oz.ObjectList;
import oz.OZ;
import oz.base.json.JsonObject;
import oz.base.storage.ReportStorage;
import oz.viewer.common.task.ViewerTask;
import oz.viewer.settings.LayoutCache;
import oz.viewer.document.DocumentLoader;
import oz.viewer.error.ErrorReporter;
import oz.viewer.error.ReportException;

class PageLoader extends ViewerTask {

	final ReportViewer viewer;
	final DocumentLoader page;
	final ReportStorage context;
	final String url;
	
	PageLoader(ReportViewer viewer, String url, DocumentLoader doc, ReportStorage ctx) {
		this.viewer = viewer;
		this.url = url;
		this.page = doc;
		this.context = ctx;
	}
	
	@Override
	public Object execute() {
		try {
			DocumentLoader prev;
			DocumentLoader next;
			boolean base64Data = false;
			ObjectList details;
			// comparePrefix returns 0 when url starts with "data:", so only that case is checked
			// for a base64 payload.
			int base64 = OZ.compareRegion(url, "data:", 5);

			// a data: URL with a base64 payload takes its location from the loaded data source
			if (base64 == 0) {
				int base64pos = url.indexOf(";base64,");

				// The marker is searched case-sensitively first and then in lower-cased text, so
				// ";BASE64," also counts; only a position above 0 marks the data as base64.
				if (base64pos < 0) {
					base64pos = url.toLowerCase().indexOf(";base64,");
				}

				if (base64pos > 0) {
					base64Data = true;
				}
			}
			
			boolean loadFromCache = false;
			
			if (viewer.selection.isReady()) {				
					
				details = new ObjectList(JsonObject.class);
				viewer.selection.applyReportState(this.page, this.page.peekPendingJob().getItem(0), details);	
					
				viewer.loadWrapperClass(viewer.selection.getWrapperClass());
					
				String parameters = viewer.settings.getViewSettings().getParameters();
					
				// The page index moves to 1 only for an active, unrestricted view still at index 0
				// whose parameters lack the text held at LayoutCache index 11. loadFromCache then
				// lets the loop reset the index to 0 once the selection stops being ready.
				if (viewer.settings.getViewSettings().isActive() && !viewer.settings.getViewSettings().isRestricted()
						&& viewer.getPageIndex() == 0 && viewer.selection.isReady()
						&& parameters.indexOf((String) LayoutCache.values.valueAt(11)) == -1) {
						
					viewer.setPageIndex(1);
						
					loadFromCache = true;
				}
				
				viewer.showProgress(this.page, true, details);
			}
			
			while (viewer.selection.isReady()) {
					
				prev = viewer.currentPage;					

				next = viewer.createEmptyDocument();
				next.renderFrom(context);

				// A source page with a selected index above 0 supplies its pending job's
				// parameters; otherwise the viewer settings do.
				if (page.getSelectedIndex() > 0)
					next.applyParams(page.peekPendingJob());
				else
					next.applyParams(viewer.settings);
				
				// When the viewer is not ready for the new document, a previous page whose pending
				// job state is saved or changed is restored as the current page.
				if (next != null && next.peekPendingJob() != null && !viewer.isReadyFor(next)) {

					if (prev != null && viewer.currentPage.peekPendingJob() != null
							&& viewer.currentPage.peekPendingJob().getState() != null) {

						boolean saved = viewer.currentPage.peekPendingJob().getState().isSaved()
								|| viewer.currentPage.peekPendingJob().getState().isChanged();

						if (viewer.currentPage != prev && saved)
							viewer.currentPage = prev;
					}
				}
					
				next.peekPendingJob().getItem(0).setPosition(0);

				// A base64 URL is not set here; after the selection applies its state, the first
				// data source's content becomes the item URL instead.
				if (!base64Data)
					next.peekPendingJob().getItem(0).setUrl(url);
					
				next.peekPendingJob().getItem(0).setLabel("");

				details = new ObjectList(JsonObject.class);		
				viewer.selection.applyReportState(next, next.peekPendingJob().getItem(0), details);
					
				if (!viewer.selection.isReady() && loadFromCache)
					viewer.setPageIndex(0);
				
				if (base64Data) {
					String cached = next.peekPendingJob().getDataSources().getSource(0).getContent();
					next.peekPendingJob().getItem(0).setUrl(cached);
				}

				viewer.showProgress(next, true, details);
			}

			return null;
			
		}
		catch (ReportException e) {
			ReportException.printStackTrace_Debug(e);

			viewer.handleNotification(27, "", page);

			page.setModified(true);

			ErrorReporter.report(1020040000, 1020040011, ErrorReporter.describe(e));

			viewer.attachPage(page);
			
			if (viewer.selection != null) {				
				viewer.selection = null;
			}			
						
			return false;
		}
	}
}
