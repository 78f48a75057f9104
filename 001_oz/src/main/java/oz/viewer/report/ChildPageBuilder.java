/*
 * Background task that opens numbered child reports from one URL prefix and suffix. It then either
 * renders every opened document in turn or shows one initial page and closes the rest. Each
 * child's settings come from ReportParser.parseInto. When withRoot is set, they are seeded with a
 * copy of the viewer settings whose first entry has its URL cleared and root set to "/". Any
 * Throwable is shown as a message on the viewer's content panel, and execute returns null in every
 * case.
 */
package oz.viewer.report;

import oz.viewer.parser.ReportParser;
import oz.viewer.parser.input.ParseInput;
import oz.viewer.common.task.ViewerTask;
import oz.viewer.gui.toolbar.Labels;
import oz.viewer.settings.DocSettings;
import oz.viewer.document.DocumentLoader;

import core.error.DataSetIndexException;

class ChildPageBuilder extends ViewerTask {
	
	final int childCount;
	final String urlPrefix;
	final String urlSuffix;
	final boolean withRoot; 
	final ReportParser builder;
	final boolean expandAll;
	final DocSettings settings;
	final ReportViewer viewer;
	
	ChildPageBuilder(ReportViewer viewer, int chCnt, String urlPrefix, String urlSuffix, 
			     boolean root, ReportParser builder, boolean expandAll, DocSettings settings) {
		this.viewer = viewer;
		this.childCount = chCnt;
		this.urlPrefix = urlPrefix;
		this.urlSuffix = urlSuffix;
		this.withRoot = root; 
		this.builder = builder;
		this.expandAll = expandAll; 
		this.settings = settings;
	}
	
	@Override
	public Object execute() {
		
		try {
			
			// Children are numbered from 1, so a count of 3 builds prefixes child1., child2. and
			// child3.; a count of 0 opens none.
			for (int i = 1; i <= childCount; i++) {

				String prefix = String.format("child%d.", i);
				
				ParseInput input = new ParseInput();		
				input.setCommand(urlPrefix, urlSuffix);
				input.setPrefix(prefix);
					
				DocSettings rootSettings = null;	
					
				if (withRoot) {
					rootSettings = new DocSettings();
							
					viewer.settings.copyTo(rootSettings);

					rootSettings.getEntry(0).setUrl("");
					rootSettings.getEntry(0).setRoot("/");
				}
								
				DocSettings sr = builder.parseInto(input, rootSettings, 0);
				// 지정한 페이지가 없을 경우 기본 페이지 값 설정
				if(sr.getViewSettings().isActive()) {					
					if(sr.getViewSettings().getPageName().length() == 0)							
						sr.getViewSettings().setPageName(viewer.getLabelText());
				}
				
				if (expandAll)
					sr.getViewSettings().setExpanded(true);
				
				viewer.openReport(sr, true);
			}
						
			if (expandAll) {	
				for (int i=0; i < viewer.documents.size(); i++) {
					viewer.historyList.advance();
					
					DocumentLoader doc = (DocumentLoader)viewer.documents.get(i);
					
					doc.getNavigator().setSelectedIndex(doc.getSelectedIndex());
					
					viewer.showPage(doc, false);
					
					doc.getNavigator().render();
					viewer.decrementPageIndex();
					
					doc.close2();
				}  
				
				viewer.disposeProgress();
			}
			else {
				int pageIndex = settings.getViewSettings().getInitialPage();
				// An initial page of -1 or less, or one past the end, falls back to the first
				// document; for example 5 with three documents gives index 0.
				if (pageIndex <= -1 || pageIndex >= viewer.documents.size())
					pageIndex = 0;  // load first page

				DocumentLoader doc = (DocumentLoader)viewer.documents.get(pageIndex);
				viewer.showPage(doc, false);
					
				// Every document, including the one just shown, is closed and the list is then
				// cleared.
				for (int i=0; i < viewer.documents.size(); i++) {
					viewer.historyList.advance();
					
					((DocumentLoader)viewer.documents.get(i)).close2();
					Object released = null;
				}  
							
				viewer.documents.clear();
								
				if (viewer.failedPage != null) {
					viewer.failedPage = null;
				}						
			}
			
			if (expandAll)
				viewer.disposeProgress();
		}
		catch(Throwable e) {
			Labels.showMessage(viewer.contentPanel, e.getMessage());
			DataSetIndexException.printStackTrace_Debug(e);
		}
		return null;
	}
}
