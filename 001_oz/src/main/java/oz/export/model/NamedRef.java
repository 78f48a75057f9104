/*
 * Pairs a private count with a public string value, defaulting to zero and empty.
 */
package oz.export.model;

public class NamedRef
{
	private int _count;
	public String _value;

	public NamedRef()
	{
		_count = 0;
		_value = "";
	}

	public NamedRef(int count, String value)
	{
		this._count = count;
		this._value = value;
	}
}
