/*
 * Title, caption and index triple; ExportBuffer's entry cache is typed to this class.
 */
package oz.export.model;

public class TitledEntry
{
	public String _title = "";
	public String _caption = "";
	public int _index = 0;
}
