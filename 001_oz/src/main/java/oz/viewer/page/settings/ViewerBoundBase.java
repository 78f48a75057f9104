/*
 * Holds the viewer passed at construction in a final private field.
 */
package oz.viewer.page.settings;

import oz.viewer.report.ReportViewer;

public class ViewerBoundBase {
	
	private final ReportViewer viewer;
	
	protected ViewerBoundBase(ReportViewer viewer) {
		this.viewer = viewer;
	}
	
}
