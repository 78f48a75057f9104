package doc.layout;

import oz.b.html.render.RenderOptions;
import oz.client.LoadedImage;
import oz.client.graphics.ColorUtil;

/**
 * A static icon.
 *  
 */
public class Icon extends Node {
  private LoadedImage image;
  private int width, height;

  @Override
  protected void draw(ColorUtil d, double x, double y, double pw, double ph, 
		  double rem, double spaceExtra, boolean alignRight, 
		  boolean alignCenter, int mode) 
  {
	// The icon sits on the bottom edge of the box, not on the text baseline. A 16-high icon in a
	// 20-high box starts 4 below y.
	double elemy = y + ph - height;
	d.drawImage(image, x, elemy, width, height, 2);
  }

  /**
   * Icon showing given loaded image as given size.
   * @param image loaded image
   * @param width width to show image
   * @param height height to show image
   * @param context render context
   */
  public Icon(LoadedImage image, int width, int height, RenderOptions context) {
	super(context, false);
	this.image = image;
	this.width = width;
	this.height = height;
  }

  @Override
  protected void copyFrom(Node from) {
	super.copyFrom(from);
	image = ((Icon) from).image;
	width = ((Icon) from).width;
	height = ((Icon) from).height;
  }

  @Override
  public Node copy() {
	Icon copy = new Icon(image, width, height, getContext());
	copy.copyFrom(this);
	return copy;
  }

  @Override
  public double measureHeight(ColorUtil d, double spaceExtra) {
	// The size fixed at construction, plus insets, is the whole measure. d and spaceExtra do not
	// change it.
	return super.measureHeight(d, spaceExtra) + height;
  }

  @Override
  public double measureWidth(ColorUtil d, double spaceExtra, boolean justify) {
	return super.measureWidth(d, spaceExtra, justify) + width;
  }
}
