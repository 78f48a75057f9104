package doc.layout;

import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;

/**
 * Section in a document.
 * 
 */
public class Section extends Block {
  private double leftMargin;
  private double rightMargin;

  /**
   * Empty block with default context.
   */
  public Section() {
	this(null);
  }

  /**
   * Empty block with given context.
   * @param context render context
   */
  public Section(RenderOptions context) {
	super(context);
	leftMargin = 0;
	rightMargin = 0;
  }

  @Override
  protected void copyFrom(Node from) {
	super.copyFrom(from);
	leftMargin = ((Section) from).leftMargin;
	rightMargin = ((Section) from).rightMargin;
  }

  @Override
  public Node copy() {
	Section copy = new Section(getContext());
	copy.copyFrom(this);
	return copy;
  }

  public double getLeftMargin() {
	return leftMargin;
  }

  public void setLeftMargin(double leftMargin) {
	this.leftMargin = leftMargin;
  }

  public double getRightMargin() {
	return rightMargin;
  }

  public void setRightMargin(double rightMargin) {
	this.rightMargin = rightMargin;
  }

  public void drawWithMargins(ColorUtil d, double x, double y, 
		  double rem, double spaceExtra,
		  boolean alignRight, boolean alignCenter, int mode) 
  {
    drawInset(d, x, y, getLeftMargin(), getRightMargin(), 
			rem, spaceExtra, alignRight, alignCenter, mode);
  }

  /**
   * Return copy of section with this section's content attached to it.
   * @return section duplicate
   */
  public Section duplicate() {
    // The copy starts childless, and attachTo fills it with copies of this section's content.
    Section copy = (Section) copy();
    attachTo(copy);
    return copy;
  }

  @Override
  public void attachTo(Block table) {
   int count = getChildCount();
   for (int i = 0; i < count; i++) {
     getChild(i).attachTo(table);
   }
  }
}
