/*
 * Public-field record of a shape's layer, visibility, rotation, position and size, border and fill
 * colours, text with its font name, opacity and four padding values.
 */
package oz.export.model;

public class ShapeProperties
{
	public int _layer = 0;
	public boolean _visible = false;
	public double _rotation = 0.0d;
	
	/**
	 * The border defaults to black and the fill to white, written as hex colour strings.
	 */
	public String _borderColor = "#000000";
	public double _x = 0.0d;
	public double _y = 0.0d;
	public double _width = 0.0d;
	public double _height = 0.0d;
	
	public String _fillColor = "#ffffff";
	/**
	 * Starts false, so the white fill default has no effect until a caller sets it.
	 */
	public boolean _filled = false;
	public String _text = "";
	public String _fontName = "";
	/**
	 * Opacity defaults to 100, while _visible starts false, so a default instance is hidden.
	 */
	public int _opacity = 100;
	
	public double _paddingLeft = 0.0d;
	public double _paddingTop = 0.0d;
	public double _paddingRight = 0.0d;
	public double _paddingBottom = 0.0d;

	/**
	 * Keeps every declared default above.
	 */
	public ShapeProperties() {}

	/**
	 * Takes each field in declaration order and stores the arguments as given, without any checks.
	 */
	public ShapeProperties(int layer, boolean visible, double rotation, String borderColor, double x, double y, double width, double height, 
						   String fillColor,  boolean filled, String text, String fontName, int opacity, double paddingLeft, double paddingTop, double paddingRight, 
						   double paddingBottom)
	{
		this._layer = layer;
		this._visible = visible;
		this._rotation = rotation;
		
		this._borderColor = borderColor;
		this._x = x;
		this._y = y;
		this._width = width;
		this._height = height;
		
		this._fillColor = fillColor;
		this._filled = filled;
		this._text = text;
		this._fontName = fontName;
		this._opacity = opacity;
		
		this._paddingLeft = paddingLeft;
		this._paddingTop = paddingTop;
		this._paddingRight = paddingRight;
		this._paddingBottom = paddingBottom;
	}
}
