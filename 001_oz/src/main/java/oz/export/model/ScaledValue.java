/*
 * Mutable pair of an integer count and a double ratio, both zero by default.
 */
package oz.export.model;

public class ScaledValue
{
	public int _count;
	public double _ratio;

	public ScaledValue()
	{
		_count = 0;
		_ratio = 0.0d;
	}

	public ScaledValue(int count, double ratio)
	{
		this._count = count;
		this._ratio = ratio;
	}
}
