package doc.layout;

import oz.b.html.render.RenderOptions;
import oz.client.Rect;
import oz.client.graphics.ColorUtil;

/**
 * Base for layout nodes. Every node knows how to draw, measure,
 * and attach a copy of itself to a block.
 */
public class Node {
	/**
	 * copyFrom shares layout between a node and its copies but gives each copy its own insets
	 * Rect.
	 */
	private RenderOptions layout;
	private Rect insets;
	private Group parent;
	private boolean detached;

	/**
	 * Draw at given location with given size, padding, and text flags.
	 * @param d drawing context
	 * @param x x-position
	 * @param y y-position
	 * @param pw paragraph width
	 * @param ph paragraph height
	 * @param rem vertical gap between stacked children
	 * @param spaceExtra spacing between inline children
	 * @param alignRight right-alignment flag
	 * @param alignCenter true to center items
	 * @param mode text mode
	 */
	protected void draw(ColorUtil d, double x, double y, double pw, double ph,
			double rem, double spaceExtra, boolean alignRight, 
			boolean alignCenter, int mode) 
	{}

	/**
	 * Empty node with default context and not detached.
	 */
	public Node() {
		this(null, false);
	}

	/**
	 * Empty node with given context and detach state.
	 * @param context render context
	 * @param detached true if node is detached
	 */
	public Node(RenderOptions context, boolean detached) {
		if (context == null) {
			// A null context is replaced by a default one, so getContext never returns null.
			context = new RenderOptions();
		}
		this.layout = context;
		this.parent = null;
		// insets is still null here, and setInsets creates it.
		setAllInsets(0);
		this.detached = detached;
	}
	
	/**
	 * Copy this node.
	 * @return copy
	 */
	public Node copy() {
		// copyFrom does not carry detached, so it must be passed to the constructor.
		Node copy = new Node(getContext(), this.detached);
		copy.copyFrom(this);
		return copy;
	}

	/**
	 * Make this node a duplicate of given node by copying its fields.
	 * @param source original node
	 */
	protected void copyFrom(Node source) {
		this.layout = source.layout;
		this.insets = new Rect(source.insets);
		// A copy has no parent until a group's addChild sets one.
		this.parent = null;
	}

	/**
	 * Get effective render context.
	 * @return render context
	 */
	public RenderOptions getContext() {
		return this.layout;
	}

	public double drawJustified(ColorUtil d, double x, double y, double pw,
			double ph, double rem, double spaceExtra, boolean alignRight,
			boolean alignCenter, int mode, double delta, String text)
	{
		if (text.isEmpty())
			return 0;
		else {
			int spaces = 0;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == ' ')
					spaces++;
			}
			// Widens the drawn width by delta for each space. With pw 50, delta 4 and 3 spaces, 62
			// is drawn and returned.
			double tmppw = pw + delta * spaces;
			this.drawInset(d, x, y, tmppw, ph, rem, spaceExtra, alignRight,
					alignCenter, mode);
			return tmppw;
		}
	}

	/**
	 * Draw node within given height/depth/space requirements. Pad the drawn
	 * area using this node's insets.
	 * @param d drawing context
	 * @param x x-position
	 * @param y y-position
	 * @param pw paragraph width
	 * @param ph paragraph height
	 * @param rem vertical gap between stacked children
	 * @param spaceExtra spacing between inline children
	 * @param alignRight right-alignment flag
	 * @param alignCenter true to center items
	 * @param mode text mode
	 */
	public void drawInset(ColorUtil d, double x, double y, double pw, double ph,
			double rem, double spaceExtra, boolean alignRight, 
			boolean alignCenter, int mode) 
	{
		// Insets shrink the box given to draw. A pw of 0 with nonzero side insets becomes
		// negative.
		draw(d, x + insets.left, y + insets.top, pw - (insets.left + insets.right), 
				ph - (insets.top + insets.bottom), rem, spaceExtra,
				alignRight, alignCenter, mode);
	}

	/**
	 * Calculate the height of this node. Reserve this node's vertical insets.
	 * @param d drawing context (used for metrics)
	 * @param rem vertical gap between children (used only by sub-classes)
	 * @return height of node
	 */
	public double measureHeight(ColorUtil d, double rem) {
		// Only the insets. Subclasses add their content size to this.
		return this.insets.top + this.insets.bottom;
	}

	/**
	 * Calculate the line-height of this node. By default, it
	 * returns the line-height as specified by the render context.
	 * Sub-classes may override this as necessary.
	 * @param d drawing context
	 * @return height of line
	 */
	public double measureLineHeight(ColorUtil d) {
		return getContext().lineHeight(d);
	}

	/**
	 * Calculate the width of this node.
	 * @param d drawing context (used for metrics)
	 * @param spaceExtra additional space requirements (used only by sub-classes)
	 * @param justify flag indicating whether to justify space
	 * @return width of node
	 */
	public double measureWidth(ColorUtil d, double spaceExtra, boolean justify) {
		return this.insets.left + this.insets.right;
	}

	/**
	 * Set insets.
	 * @param left left inset
	 * @param top top inset
	 * @param right right inset
	 * @param bottom bottom inset
	 */
	public void setInsets(double left, double top, double right, double bottom) {
		if (this.insets == null) {
			this.insets = new Rect();
		}

		this.insets.left = left;
		this.insets.top = top;
		this.insets.right = right;
		this.insets.bottom = bottom;
	}

	/**
	 * Set all margins to given inset.
	 * @param inset inset
	 */
	public void setAllInsets(double inset) {
		setInsets(inset, inset, inset, inset);
	}

	/**
	 * Get parent of this node.
	 * @return parent
	 */
	public Group getParent() {
		return parent;
	}

	/**
	 * Set parent of this node.
	 * @param parent new parent
	 */
	public void setParent(Group parent) {
		this.parent = parent;
	}

	/**
	 * Get insets (padding).
	 * @return insets
	 */
	public Rect getInsets() {
		return this.insets;
	}

	/**
	 * @return true if node is detached
	 */
	public boolean isDetached() {
		return detached;
	}

	/**
	 * Text nodes should return true.
	 * @return false
	 */
	public boolean isText() {
		return false;
	}

	/**
	 * @return true if node should be separated from other nodes by spaces
	 */
	public boolean isSpaced() {
		return false;
	}

	/**
	 * Append text represented by this Node and its children to given buffer.
	 * By default, node has no text.
	 * @param builder text buffer
	 */
	public void appendText(StringBuffer builder) {
	}

	/**
	 * Attach copy of this node to given block. If node is not detached, it is
	 * added to the block's last paragraph, which is created if missing.
	 * @param table block to attach to
	 */
	public void attachTo(Block table) {
		// Detached nodes are never attached anywhere.
		if (detached) {
			return;
		}

		Paragraph node = table.lastParagraph();
		// If there is no paragraph to join, one is created with the table's context and appended.
		if (node == null) {
			node = new Paragraph(table.getContext());
			table.addChild(node);
		}
		node.addChild(copy());
	}

}
