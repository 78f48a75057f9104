/*
 * Holds styling values: font content, scale, zoom, colors, padding, limit, text, an enabled flag
 * and per-side weight, width and height arrays. All are set and read through plain accessors, with
 * no checks and no derived values.
 */
package doc.layout;

import oz.OZ;
import oz.text.html.render.model.CellContent;

public class Style {

	/**
	 * NONE is a null reference, so calling any method through it throws NullPointerException.
	 */
	public static final Style NONE = null;
	
	private CellContent font;
	private int lineSpacing;
	private int scale;
	private int zoom;
	private int foreground;
	/**
	 * Becomes true only through setForeground, letting callers tell an explicit foreground from
	 * the constructor default.
	 */
	private boolean colorSet;
	private int shadow;
	private int highlight;
	private int border;
	private Node node;
	private String text = "";
	private int padding;
	/**
	 * limit and lineSpacing get no value in the constructor and start at 0, and text starts as the
	 * empty string.
	 */
	private int limit;
	private boolean enabled;
	/**
	 * Each per-side array has four entries, indexed 0 to 3 by the side argument. Any other side
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private double[] weights = new double[4];
	private int[] widths = new int[4];
	private int[] heights = new int[4]; 
	
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public Style() {
		node = null;
		// Defaults: scale and zoom 1, the four colors from OZ.rgb, padding 0, disabled, every
		// weight 1 and every width and height 0.
		scale = 1;
		zoom = 1;
		colorSet = false;
		foreground = OZ.rgb(255, 255, 255);
		shadow = OZ.rgb(0, 0, 0);
		highlight = OZ.rgb(0, 0, 0);
		border = OZ.rgb(0, 0, 0);
		font = null;
		padding = 0;
		enabled = false;
		this.weights[0] = 1;
		this.weights[1] = 1;
		this.weights[2] = 1;
		this.weights[3] = 1;
		this.widths[0] = 0;
		this.widths[1] = 0;
		this.widths[2] = 0;
		this.widths[3] = 0;
		this.heights[0] = 0;
		this.heights[1] = 0;
		this.heights[2] = 0;
		this.heights[3] = 0;
	}
	
	public Node getNode() {
		return this.node;
	}
	
	public void setNode(Node node) {
		this.node = node;
	}
	
	public CellContent getFont() {
		return this.font;
	}
	
	public void setFont(CellContent font) {
		this.font = font;
	}
	
	public void setScale(int scale) {
		this.scale = scale;
	}
	
	public int getScale() {
		return this.scale;
	}
	
	public void setForeground(int foreground) {
		this.colorSet = true;
		this.foreground = foreground;
	}
	
	public int getForeground() {
		return this.foreground;
	}
	
	public boolean isColorSet() {
		return this.colorSet;
	}
	
	public void setShadow(int shadow) {
		this.shadow = shadow;
	}
	
	public void setBorder(int border) {
		this.border = border;
	}
	
	public void setHighlight(int highlight) {
		this.highlight = highlight;
	}
	
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	
	public int getZoom() {
		return this.zoom;
	}
	
	public int getPadding() {
		return this.padding;
	}
	
	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public int getLimit() {
		return this.limit;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return this.text;
	}
	
	public void setEnabled(boolean value) {
		this.enabled = value;
	}
	
	public void setWeight(int side, double value) {
		this.weights[side] = value;
	}
	
	public void setWidth(int side, int value) {
		this.widths[side] = value;
	}
	
	public void setHeight(int side, int value) {
		this.heights[side] = value;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public double getWeight(int side) {
		return this.weights[side];
	}
	
	public int getWidth(int side) {
		return this.widths[side];
	}

	public int getHeight(int side) {
		return this.heights[side];
	}

}
