/*
 * Plain holder for a line's weight, dash style and width together with colour and font attributes,
 * read and written directly through public fields.
 */
package oz.export.model;

public class LineStyle
{
	public int _weight = 0;
	public String _style = "solid";
	public double _lineWidth = 0.0d;
	
	public String _color = "";
	public String _fontFamily = "";
	public String _fontSize = "";
	public String _fontStyle;
	public String _alignment;

	/**
	 * The no-argument form keeps each declared default and sets font style and alignment to empty
	 * strings.
	 */
	public LineStyle()
	{
		_fontStyle = "";
		_alignment = "";
	}

	/**
	 * The six-argument form leaves _fontStyle and _alignment null, unlike the other two
	 * constructors, so readers must allow for null there.
	 */
	public LineStyle(int weight, String style, double lineWidth, String color, String fontFamily, String fontSize)
	{
		this._weight = weight;
		this._style = style;
		this._lineWidth = lineWidth;
		this._color = color;
		this._fontFamily = fontFamily;
		this._fontSize = fontSize;
	}

	public LineStyle(int weight, String style, double lineWidth, String color, String fontFamily, String fontSize, String fontStyle, String alignment)
	{
		this._weight = weight;
		this._style = style;
		this._lineWidth = lineWidth;
		this._color = color;
		this._fontFamily = fontFamily;
		this._fontSize = fontSize;
		this._fontStyle = fontStyle;
		this._alignment = alignment;
	}
}
