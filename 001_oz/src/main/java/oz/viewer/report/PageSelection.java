package oz.viewer.report;

import oz.viewer.settings.DocSettings;

/**
 * Defaults are no document, page index 0 and selectedPage -1.
 */
public class PageSelection {
	public DocSettings document = null;
	public int pageIndex = 0;
	public int selectedPage = -1;
}
