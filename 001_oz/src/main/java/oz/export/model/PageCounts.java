/*
 * Page, row and column counters, all starting at zero; exportPages shares one instance across
 * every page of a run.
 */
package oz.export.model;

public class PageCounts
{
	public int _pageCount = 0;
	public int _rowCount = 0;
	public int _columnCount = 0;
}
