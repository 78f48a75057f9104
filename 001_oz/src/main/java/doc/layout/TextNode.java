/*
 * Draws and measures one run of text through its render context. Width and height come from the
 * context's text metrics, and draw places the text on a baseline found from the height minus the
 * context's descent. The public allCaps and smallCaps flags change the drawn text only when a
 * nonzero width reaches draw. They change the measured width only for small caps in justify mode.
 * Paragraph.prepare folds them into the stored text and clears them.
 */
package doc.layout;

import oz.OZ;
import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;

/**
 * Text node.
 *
 */
public class TextNode extends Node{
  public boolean allCaps, smallCaps;
  private String text;
  private boolean spaced;

  @Override
  protected void draw(ColorUtil d, double x, double y, double pw, double ph,
	double rem, double spaceExtra, boolean alignRight, boolean alignCenter,
	int mode)
  {
	// If a fixed line height is used, center this element within it.
	double h = ph;
	if (getContext().getFixedLineHeight() != -1) {
	  // A scratch copy with fixed line height turned off measures the text's natural height
	  // without changing this node's context.
	  RenderOptions ctxtemp = new RenderOptions();
	  ctxtemp.copyFrom(getContext());
	  ctxtemp.setFixedLineHeight(-1, false);
	  double th = ctxtemp.textHeight(d, text);
	  // Lowers h by half the spare height, which centers the run: ph 30 and text height 20 give h
	  // = 25.
	  h -= (h - th) / 2;
	}

	double elemy = y + h - getContext().getDescent(d);

	String tmp_text = text;
	// With a zero width the text is drawn exactly as stored.
	if (pw != 0) {
	  tmp_text = smallCaps ? OZ.toSmallCaps(tmp_text) : tmp_text;
	  tmp_text = allCaps ? OZ.toAllCaps(tmp_text) : tmp_text;
	}

	getContext().drawText(d, spaceExtra, alignRight, alignCenter, mode, x, elemy, pw,
	  tmp_text, -1);
  }

  /**
   * Empty string.
   */
  public TextNode() {
	this("", null);
  }

  /**
   * Create text node with given string and context.
   * @param text text
   * @param context render context
   */
  public TextNode(String text, RenderOptions context) {
	this(text, context, false);
  }

  public TextNode(String text, RenderOptions context, boolean spaced) {
	super(context, false);
	this.text = text;
	allCaps = false;
	smallCaps = false;
	this.spaced = spaced;
  }

  @Override
  protected void copyFrom(Node from) {
	super.copyFrom(from);
	text = ((TextNode) from).text;
	allCaps = ((TextNode) from).allCaps;
	smallCaps = ((TextNode) from).smallCaps;
	spaced = ((TextNode) from).spaced;
  }

  @Override
  public Node copy() {
	// This constructor leaves spaced false; copyFrom then copies it along with the text and caps
	// flags.
	TextNode copy = new TextNode(text, getContext());
	copy.copyFrom(this);
	return copy;
  }

  @Override
  public double measureHeight(ColorUtil d, double spaceExtra) {
	return super.measureHeight(d, spaceExtra)
	  + getContext().textHeight(d, text);
  }

  @Override
  public double measureWidth(ColorUtil d, double spaceExtra, boolean justify) {
	// Small caps changes the width only when justify is true. Otherwise the stored text is
	// measured.
	if (justify && smallCaps) {
	  String tmp_text = text;
	  return super.measureWidth(d, spaceExtra, justify)
		+ getContext().textWidth(d, spaceExtra, OZ.toSmallCaps(tmp_text));
	} else {
	  return super.measureWidth(d, spaceExtra, justify)
		+ getContext().textWidth(d, spaceExtra, text);
	}
  }

  /**
   * Get text.
   * @return text
   */
  public String getText() {
	return text;
  }

  /**
   * Set text to given string.
   * @param text new text
   */
  public void setText(String text) {
	this.text = text;
  }

  @Override
  public void appendText(StringBuffer builder) {
	// Adds the stored text unchanged, ignoring the caps flags.
	builder.append(text);
  }

  @Override
  public boolean isText() {
	return true;
  }

  @Override
  public boolean isSpaced() {
	return spaced;
  }
}
