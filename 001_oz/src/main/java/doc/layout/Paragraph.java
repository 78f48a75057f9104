/*
 * Lays its children out in one horizontal line. draw picks a starting x from the alignment code
 * held in the end index, may paint a background strip or outline behind the runs, then places each
 * child left to right, advancing by its width plus the spacing. measureWidth and measureHeight
 * give the line's size, and copy and attachTo let a block gather runs into a new paragraph.
 * prepare folds each run's caps flags into its text and must run before getAlignment is read.
 */
package doc.layout;

import oz.OZ;
import oz.b.html.render.RenderOptions;
import oz.client.graphics.ColorUtil;

/**
 * Text paragraph.
 */
public class Paragraph extends Group {
  
	/**
	 * Set only by setBreakIndex, which never clears it again. When true, draw fills the whole area
	 * using breakIndex as the fill argument instead of painting backgrounds or outlines.
	 */
	private boolean breaking = false;
	private int breakIndex = 0;

	@Override
	protected void draw(ColorUtil d, double x, double y, double pw, double ph, 
			double rem, double spaceExtra, boolean alignRight, 
			boolean alignCenter, int mode) 
	{
		double elemx = x;
		double realspaceextra = spaceExtra;
		boolean dummy = false;

		switch(getEndIndex()) {
			case 0: {
				// Code 0 centers. The int cast truncates the free space before halving: pw 100 and
				// width 59 give (int)41/2 = 20, so the line starts at x + 20.
				elemx = (int)(pw - measureWidth(d, spaceExtra, dummy))/2 + x;
				break;
			}
			case 2: {
				// Code 2 right-aligns. The insets are added back because measureWidth includes
				// them, while drawInset has already removed them from pw.
				elemx = pw - measureWidth(d, spaceExtra, dummy) + x 
				+ getInsets().left + getInsets().right;
				break;
			}
			case 3: {
				dummy = false;
				StringBuffer builder = new StringBuffer();
				appendText(builder);
				String str = builder.toString();
				if (str.length() > 1) {
					// Code 3 spreads characters. For example, pw 100, zero-spacing width 80 and 11
					// characters give s = 2. If s is at least spaceExtra it becomes the spacing
					// and x stays put. Otherwise the line falls back to centering.
					double s = (pw - measureWidth(d, 0, dummy))
					/ (str.length() - 1);
					if (s >= spaceExtra) {
						realspaceextra = s;
						break;
					}
				}
				elemx = (int)(pw - measureWidth(d, spaceExtra, dummy))/2 + x;
				break;
			}
			case 4: {
				// Code 4 turns on justify mode. measureWidth also reads this mode from the end
				// index, and it selects the drawJustified loop below.
				dummy = true;
				break;
			}
			default:
				break;
		}

		double linespacing = measureLineHeight(d);

		int count = getChildCount();
		double keyWidth = 0;
		double secondary = 0;
		double minY = 0;
		double maxHeight = 0;
		int numkeys = 0;
		double keyMinY = 0;
		double keyMaxBottom = 0;
		Node child = null;

		if (isBreaking()){
			d.fillRect(x, y, pw, ph, getBreakIndex());
		} else {
			int keyStyle = 0;
			boolean specialkey = false;
			for (int i = 0; i < count; i++) {
				child = getChild(i);
				final double cw = child.measureWidth(d, realspaceextra, dummy);

				// Key runs are spaced text runs with a background whose parent context has the tag
				// FONT or SPAN. Their widths add up to one strip. Only the SPAN case uses the
				// run's own background color.
				if (child.getParent().getContext().getTagName().equals("FONT")) {
					if (child.isSpaced() && child.isText()
							&& child.getContext().hasBackground()) {
						keyWidth += cw;
					}
				} else if (child.getParent().getContext().getTagName().equals("SPAN")
						&& child.isSpaced() && child.isText()
						&& child.getContext().hasBackground()) {
					keyWidth += cw;
					specialkey = true;
					keyStyle = child.getContext().getBackgroundColor();
				}
			}
			if (keyWidth > 0) {
				child = getChild(0);
				final double ch = child.measureHeight(d, rem);
				// The strip's vertical placement and height come from the first child only.
				final double cy = y - linespacing + child.getInsets().top
				+ ph - child.getContext().getDescent(d);

				if (specialkey) {
					d.fillRect(elemx, cy, keyWidth, ch, keyStyle);
				} else {
					d.fillRect(elemx, cy, keyWidth, ch, child.getContext().getBackgroundColor());

				}
			} else if (d.getOutlineWidth() > 0) {
				double secondaryMaxHeight;
				double secondaryMinY;
				secondaryMaxHeight = 0;
				secondaryMinY = 0;
				for (int i = 0; i < count; i++) {
					child = getChild(i);
					double cw = child.measureWidth(d, realspaceextra, dummy);
					double ch = child.measureHeight(d, rem);
					final double cy = y - linespacing + child.getInsets().top + ph
					- child.getContext().getDescent(d);
					// Zero means not set yet, so the first child's top seeds the minimum.
					if (secondaryMinY == 0) {
						secondaryMinY = cy;
					}
					secondaryMinY = OZ.min(secondaryMinY, cy);
					secondaryMaxHeight = OZ.max(secondaryMaxHeight, ch);
					keyWidth += cw;
				}
				// The outline spans the summed child widths without spacing. It starts at the
				// highest child top and is as tall as the tallest child.
				d.drawOutline(elemx, secondaryMinY, keyWidth,
					secondaryMaxHeight, d.getOutlineColor(), d.getOutlineWidth(), null);
			}
		}

		boolean smallCaps = false;
		for (int i = 0; i < count; i++) {
			child = getChild(i);
			// Word-gap justification is used only in justify mode when some text run has allCaps
			// set.
			if (child.isText() && dummy
					&& ((TextNode) child).allCaps) {
				smallCaps = true;
			}
		}
		double delta = 0;
		String tmptext = "";
		double all_txt_w = 0;
		if (smallCaps) {
			for (int i = 0; i < count; i++) {
				child = getChild(i);
				if (child.isText()) {
					tmptext += ((TextNode)child).getText();
				}
				all_txt_w += child.measureWidth(d, realspaceextra, dummy);
			}
			// We calculate the deltafactor from the trimmed text !
			tmptext = tmptext.replaceAll("\\s+$", "");
			int spaces = 0;
			for (int i = 0; i < tmptext.length(); i++) {
				char c = tmptext.charAt(i);
				if (c == ' ')
					spaces++;
			}
			// delta is the extra width per inner space. For example, pw 200, total width 170 and 3
			// spaces give 10. With no spaces it stays 0.
			if (spaces > 0)
				delta = (pw - all_txt_w) / spaces;
		}
		if (dummy) {
			for (int i = 0; i < count; i++) {
				child = getChild(i);
				final double cw = child.measureWidth(d, realspaceextra, dummy);
				if (child.isText()) {
					String txt = "";
					txt = ((TextNode) child).getText();
					// drawJustified widens the run by delta for each space in its own text and
					// returns that width. An empty run returns 0, so only the spacing is added.
					elemx += child.drawJustified(d, elemx, y - linespacing, cw,
						ph, rem, realspaceextra, alignRight, alignCenter, mode,
							delta, txt);
				} else {
					child.drawInset(d, elemx, y, 0, ph, rem, realspaceextra,
							alignRight, alignCenter, mode);
					elemx += cw;
				}
				elemx += realspaceextra;
			}
		} else {
			for (int i = 0; i < count; i++) {
				child = getChild(i);
				final double cw = child.measureWidth(d, realspaceextra, dummy);
				if (child.isText()) {
					// Text runs sit one line spacing above y, while other nodes are drawn at y.
					child.drawInset(d, elemx, y - linespacing, 0, ph, rem,
						realspaceextra, alignRight, alignCenter, mode);
				} else {
					child.drawInset(d, elemx, y, 0, ph, rem,
							realspaceextra, alignRight, alignCenter, mode);		
				}
				elemx += cw + realspaceextra;
			}	
		}
	}

	/**
	 * Empty paragraph with default context.
	 */
	public Paragraph() {
		this(null);
	}

	/**
	 * Empty paragraph with given context.
	 * @param context render context
	 */
	public Paragraph(RenderOptions context) {
		super(context);
	}

	@Override
	protected void copyFrom(Node from) {
		super.copyFrom(from);
		breaking = ((Paragraph) from).breaking;
		breakIndex = ((Paragraph) from).breakIndex;
	}

	@Override
	public Node copy() {
		Paragraph copy = new Paragraph();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public double measureHeight(ColorUtil d, double rem) {
		// Starts from the height of a single space, so an empty paragraph still takes a line.
		// Otherwise the tallest child wins.
		double innerHeight = getContext().textHeight(d, " ");
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final double ich = getChild(i).measureHeight(d, rem);
			innerHeight = Math.max(ich, innerHeight);
		}

		return super.measureHeight(d, rem) + innerHeight;
	}

	@Override
	public double measureLineHeight(ColorUtil d) {
		double lineHeight = 0;
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			lineHeight = Math.max(getChild(i).measureLineHeight(d), lineHeight);
		}
		return lineHeight;
	}

	@Override
	public double measureWidth(ColorUtil d, double spaceExtra, boolean justify) {

		// The justify argument is replaced by the end-index test. Spacing goes only between
		// children: widths 10, 20 and 30 with spaceExtra 2 give 64 plus insets.
		justify = (getEndIndex() == 4);
		double innerWidth = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			innerWidth += getChild(i).measureWidth(d, spaceExtra, justify);
			if (i > 0) {
				innerWidth += spaceExtra;
			}
		}

		return super.measureWidth(d, spaceExtra, justify) + innerWidth;
	}

	@Override
	public void appendText(StringBuffer builder) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChild(i).appendText(builder);
		}
	}

	@Override
	public void attachTo(Block table) {
		if (getParent() instanceof Section) {
			// The copy carries no children, because Group.copyFrom copies only the indices. It
			// becomes the block's last paragraph, so the children attached next through
			// Node.attachTo land in it.
			table.addChild((Paragraph) copy());
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChild(i).attachTo(table);
		}
 	}
	  
	/**
	 * breaking flag
	 * @return true if a break index has been set
	 */
	public boolean isBreaking() {
		return breaking;
	}
	  
	public void setBreakIndex(int index) {
		this.breaking = true;
		this.breakIndex = index;
	}
	  
	public int getBreakIndex() {
		return this.breakIndex;
	}

    // ---- members the exporters use ----
    public int getAlignment() {
        return alignment;
    }

    /**
     * Readies the runs for an export to walk them: the case a run is drawn in (all caps, small
     * caps) is put into its text, and the alignment is taken from the end index.
     */
    public void prepare() {
        // Until prepare runs, alignment keeps its default of 0.
        alignment = getEndIndex();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChild(i).isText()) {
                TextNode run = (TextNode) getChild(i);
                // Small caps is applied first and all caps to that result. Both flags are then
                // cleared so a later draw or measure does not convert the text again.
                String text = run.smallCaps ? OZ.toSmallCaps(run.getText()) : run.getText();
                run.setText(run.allCaps ? OZ.toAllCaps(text) : text);
                run.smallCaps = false;
                run.allCaps = false;
            }
        }
    }

    private int alignment;
}
