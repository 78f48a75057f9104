/*
 * Pairs a viewer with its own page settings holder, created per controller in a final field.
 */
package oz.viewer.page.settings;

import oz.viewer.report.ReportViewer;

public class PageSettingsController extends ViewerBoundBase {
	
	public final PageSettingsHolder settings = new PageSettingsHolder();
	
	public PageSettingsController(ReportViewer viewer) {
		super(viewer);
	}
		
}
