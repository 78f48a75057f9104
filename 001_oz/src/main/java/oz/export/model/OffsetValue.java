/*
 * Mutable pair of an integer step count and a double amount, both zero by default.
 */
package oz.export.model;

public class OffsetValue
{
	public int _steps;
	public double _amount;

	public OffsetValue()
	{
		_steps = 0;
		_amount = 0.0d;
	}

	public OffsetValue(int steps, double amount)
	{
		this._steps = steps;
		this._amount = amount;
	}
}
