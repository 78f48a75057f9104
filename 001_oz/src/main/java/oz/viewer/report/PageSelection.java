package oz.viewer.report;

import oz.viewer.settings.DocSettings;

/**
 * Defaults are no document, page index 0 and selectedPage -1.
 * State of an export into memory streams.
 */
public class PageSelection {
	public DocSettings document = null;
	public int pageIndex = 0;
	public int selectedPage = -1;

	/** exports done into the memory streams; id and name of the report of the first one */
	public int count = 0;
	public int id = 0;
	public String name = "";
}
