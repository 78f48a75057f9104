/*
 * Holds a counter and three caches, created empty for each instance, that a PageExporter passes to
 * every OdtExporter it builds.
 */
package oz.export.model;

import oz.Accessor;
import oz.ObjectList;

public class ExportBuffer
{
	public int _count;
	public Accessor _nameCache = new Accessor();
	public Accessor _dataCache = new Accessor();
	public ObjectList _entryClassCache = new ObjectList(TitledEntry.class);

	public ExportBuffer()
	{
		_count = 0;
	}
}
