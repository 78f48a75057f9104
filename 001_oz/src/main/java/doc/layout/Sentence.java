package doc.layout;

import oz.OZ;
import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;

/**
 * Sentence.
 *
 */
public class Sentence extends TextNode {
  private boolean period;

  @Override
  protected void draw(ColorUtil d, double x, double y, double pw, double ph, 
		  double rem, double spaceExtra, boolean alignRight, 
		  boolean alignCenter, int mode) 
  {
	double elemy = y + ph - getContext().getDescent(d);

	String tmp_text = super.getText();
	if (pw != 0) {
	  tmp_text = smallCaps ? OZ.toSmallCaps(tmp_text) : tmp_text;
	  tmp_text = allCaps ? OZ.toAllCaps(tmp_text) : tmp_text;
	}
	double pw2 = getContext().textWidth(d, spaceExtra, tmp_text);

	// This right-aligns the text to a fixed column: 24*0.75 = 18 with a period, 32*0.75 = 24
	// without. With pw2 10 and a period, the text runs from x+8 to x+18, and the period starts at
	// x+18.
	double fudge = (isPeriod() ? 24 : 32) * 0.75 - pw2;
	getContext().drawText(d, spaceExtra, alignRight, alignCenter, mode, x + fudge,
		elemy, allCaps ? pw : 0, tmp_text, -1);
	if (isPeriod()) {
	  getContext().drawText(d, spaceExtra, alignRight, alignCenter, mode,
			  x + fudge + pw2, elemy, allCaps ? pw : 0, ".", -1);
	}
  }

  /**
   * Create new sentence with given text and context.
   * @param text sentence text
   * @param period true if sentence is followed by a period
   * @param context render context
   */
  public Sentence(String text, boolean period, RenderOptions context) {
	super(text, context);
	
	this.period = period;
  }

  @Override
  public Node copy() {
	// getText here includes the suffix, but copyFrom then restores the raw text, so the suffix is
	// not doubled.
	Sentence copy = new Sentence(getText(), isPeriod(), getContext());
	copy.copyFrom(this);
	return copy;
  }

  /**
   * If false, there is no period after the sentence.
   * @return whether sentence has a period
   */
  public boolean isPeriod() {
	return period;
  }

  @Override
  public double measureWidth(ColorUtil d, double space, boolean dummy) {	  
	// The width is always 30, whatever the text, insets or spaceExtra.
	return 30.0;
  }

  @Override
  public String getText() {
	if (isPeriod()) {
	  return super.getText() + ". ";
	} else {
	  return super.getText() + " ";
	}
  }

  @Override
  public void appendText(StringBuffer builder) {
	// Produces the same suffix as getText, so the trailing space counts in the space totals used
	// for justification.
	super.appendText(builder);
	if (isPeriod()) {
	  builder.append(".");
	}
	builder.append(" ");
  }
}
