/*
 * Public-field holder of print options: a kind, label text, spacing, colour, scale, quality, and
 * flags for enabled, bold, italic, underline and locked.
 */
package oz.export.model;

public class PrintOptions
{
	public int _kind = 0;
	public String _label = "";
	public int _spacing = 10;
	public String _color = "#000000";
	/**
	 * Starts at -1 rather than zero, so a default instance differs from one given an explicit
	 * scale of 0.
	 */
	public double _scale = -1;
	public int _quality = 100;
	public boolean _enabled = false;
	public boolean _bold = false;
	public boolean _italic = false;
	public boolean _underline = false;
	public boolean _locked = false;

	/**
	 * Keeps every declared default above.
	 */
	public PrintOptions() {}

	/**
	 * Copies each argument into the field of the same position; nothing is checked.
	 */
	public PrintOptions(int kind, String label, int spacing, String color, double scale, int quality, boolean enabled, boolean bold, boolean italic, boolean underline,
						boolean locked)
	{
		this._kind = kind;
		this._label = label;
		this._spacing = spacing;
		this._color = color;
		this._scale = scale;
		this._quality = quality;
		this._enabled = enabled;
		this._bold = bold;
		this._italic = italic;
		this._underline = underline;
		this._locked = locked;
	}
}
