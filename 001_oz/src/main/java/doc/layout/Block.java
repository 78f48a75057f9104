/*
 * Stacks child nodes vertically. draw walks the children top to bottom, moving down by each
 * child's measured height plus the gap rem after every attached child, and measureHeight adds the
 * same heights and gaps so layout and drawing agree. The width is that of the widest child.
 * lastParagraph lets Node.attachTo find the paragraph that copied nodes are appended to.
 */
package doc.layout;

import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;

/**
 * Block node.
 *  
 */
public class Block extends Group {

  @Override
  protected void draw(ColorUtil d, double x, double y, double pw, double ph, 
		  double rem, double spaceExtra, boolean alignRight, 
		  boolean alignCenter, int mode) 
  {
	double elemy = y;
	int count = getChildCount();
	for (int i = 0; i < count; i++) {
	  Node child = getChild(i);
	  double ch = child.measureHeight(d, rem);
	  child.drawInset(d, x, elemy, pw, ch, rem, spaceExtra, 
			  alignRight, alignCenter, mode);
	  elemy += ch;
	  if (!child.isDetached()) {
		// Detached children take up their own height but get no following gap, which matches
		// measureHeight.
		elemy += rem;
	  }
	}
  }

  /**
   * Empty block with default context.
   */
  public Block() {
	this(null);
  }

  /**
   * Empty block with given context.
   * @param context render context
   */
  public Block(RenderOptions context) {
	super(context);
  }

  @Override
  protected void copyFrom(Node from) {
	super.copyFrom(from);
  }

  @Override
  public Node copy() {
	Block copy = new Block(getContext());
	copy.copyFrom(this);
	return copy;
  }

  @Override
  public double measureHeight(ColorUtil d, double rem) {
	double contentheight = 0;
	int count = getChildCount();
	int visible = 0;
	for (int i = 0; i < count; i++) {
	  contentheight += getChild(i).measureHeight(d, rem);
	  if (!getChild(i).isDetached()) {
		visible++;
		contentheight += rem;
	  }
	}
	if (visible > 0) {
	  contentheight -= rem;	// Remove separator after last child.
	}

	// Example: visible children 10, 20 and 30 high with rem 5 give 60 + 15 - 5 = 70, plus this
	// block's top and bottom insets.
	return super.measureHeight(d, rem) + contentheight;
  }

  @Override
  public double measureWidth(ColorUtil d, double spaceExtra, boolean justify) {
	double w = 0;
	int count = getChildCount();
	for (int i = 0; i < count; i++) {
	  final double mw = getChild(i).measureWidth(d, spaceExtra, justify);
	  // Children share one column, so only the widest counts, not the sum.
	  w = Math.max(mw, w);
	}

	return super.measureWidth(d, spaceExtra, justify) + w;
  }

  @Override
  public void appendText(StringBuffer builder) {
	int count = getChildCount();
	// prev turns true only after an attached child, so newlines fall between attached children
	// only.
	boolean prev = false;
	for (int i = 0; i < count; i++) {
	  if (!getChild(i).isDetached()) {
		if (prev) {
		  builder.append('\n');
		}
		getChild(i).appendText(builder);
		prev = true;
	  }
	}
  }

  @Override
  public void attachTo(Block table) {
	int count = getChildCount();
	for (int i = 0; i < count; i++) {
	  getChild(i).attachTo(table);
	}
  }

  public Paragraph lastParagraph() {
	if (getChildCount() == 0)
	  return null;
	
	int end   = getChildCount() - 1;
	int start = end;
	Paragraph paragraph = (getChild(start) instanceof Paragraph) ?
			(Paragraph)getChild(start) : null;

	// Scans backward for the nearest Paragraph child and yields null when there is none.
	for (;paragraph == null && (start > 0); start --) {
		paragraph = (getChild(start-1) instanceof Paragraph) ?
		(Paragraph)getChild(start-1) : null;
	}
	
	return paragraph;
  }
}
